/*
 * Abstract Fragment base that adds nothing; subclasses extend it directly.
 */
package app.ui.fragment;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
}
