/*
 * Fragment base whose page hooks do nothing and whose isLoaded reports false unless overridden.
 */
package app.fragment;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    public void onPageShown() {
    }

    public void onPageHidden() {

    }

    public boolean isLoaded() {
        return false;
    }
}
