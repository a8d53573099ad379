/*
 * Persists the chat box's translate switch: every change stores the new state as the text true or
 * false under the preference key translate.
 */
package app.ui.listener;

import app.util.AppUtils;

import live.vego.me.wedgit.ChatMeetBox;
import live.vego.me.wedgit.SwitchButton;

public class SwitchCheckedListener implements SwitchButton.OnCheckedChangeListener {

    public final ChatMeetBox box;

    public SwitchCheckedListener(ChatMeetBox box){
        this.box = box;
    }

    @Override
    public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
        AppUtils.savePreference(box.context, "translate", String.valueOf(isChecked));
    }
}
