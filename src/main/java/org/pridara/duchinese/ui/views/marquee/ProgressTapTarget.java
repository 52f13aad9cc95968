/*
 * Empty final class declaring nothing; it carries no state or behaviour.
 */
package org.pridara.duchinese.ui.views.marquee;

public final class ProgressTapTarget {}
