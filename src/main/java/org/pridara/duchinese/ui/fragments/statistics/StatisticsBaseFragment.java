/*
 * Abstract Fragment base generic over a type T, declaring no members of its own.
 */
package org.pridara.duchinese.ui.fragments.statistics;

import androidx.fragment.app.Fragment;

public abstract class StatisticsBaseFragment<T> extends Fragment {
}
