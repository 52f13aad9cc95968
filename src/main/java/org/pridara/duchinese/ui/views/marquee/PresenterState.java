/*
 * Empty final class with no members, state or behaviour of its own.
 */
package org.pridara.duchinese.ui.views.marquee;

public final class PresenterState {}
