/*
 * Empty final class with no fields or methods; it holds no behaviour.
 */
package org.pridara.duchinese.ui.views.marquee;

public final class PresenterCallback {}
