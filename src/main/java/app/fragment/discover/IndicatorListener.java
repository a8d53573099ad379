/*
 * Language-selection listener for the indicator that holds the AgentsPagerFragment it belongs to.
 */
package app.fragment.discover;

import app.adapters.LangIndicatorAdapter;

public class IndicatorListener implements LangIndicatorAdapter.LangSelectListener {

    public final AgentsPagerFragment fragment;

    public IndicatorListener(final AgentsPagerFragment agentsPagerFragment) {
        fragment = agentsPagerFragment;
    }
}
