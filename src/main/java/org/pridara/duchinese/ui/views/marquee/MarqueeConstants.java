/*
 * Declares a final class that has no members.
 */
package org.pridara.duchinese.ui.views.marquee;

public final class MarqueeConstants {}
