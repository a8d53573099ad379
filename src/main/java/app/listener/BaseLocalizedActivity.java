/*
 * Base activity that attaches the app's chosen locale, pins the font scale, sets the title from
 * the manifest label and reports denied runtime permissions. Subclasses gain all of this by
 * extending it. In the permission callback, a denial with no rationale to show opens a settings
 * dialog. A denial also shows a toast.
 */
package app.listener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import app.dialog.PermissionSettingDialog;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppUtils;

import live.vego.me.R;

@SuppressLint("Registered")
public class BaseLocalizedActivity extends AppCompatActivity
{

    @Override
    public void attachBaseContext(Context base) {
        // The localized context is attached first, so resources read later resolve in the chosen
        // language.
        Context localizedContext = AppUtils.getLocalizedContext(base);
        super.attachBaseContext(localizedContext);
        // The localized configuration is copied and fontScale is forced to 1, so the system
        // text-size setting does not resize layouts. applyOverrideConfiguration has to come before
        // resources are first read, which is why this sits in attachBaseContext.
        Configuration config = new Configuration(localizedContext.getResources().getConfiguration());
        config.fontScale = 1;
        applyOverrideConfiguration(config);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        try
        {
            ActivityInfo activityInfo = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            // labelRes is 0 when the manifest gives no label resource; the title is then left
            // unchanged.
            if(activityInfo.labelRes != 0)
                setTitle(activityInfo.labelRes);
        }
        catch(PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int results[]) {
        boolean isGranted = true;
        boolean needsPermission = false;
        // Walks results alongside permissions. On API 23 and up the loop stops at the first
        // denial. Below 23 it keeps going, only noting that a permission is missing. An empty
        // results array exits at once and shows nothing.
        int j = 0;
        do
        {
            if(j >= results.length)
                break;
            if(results[j] == PackageManager.PERMISSION_DENIED)
            {
                if(Build.VERSION.SDK_INT >= 23)
                {
                    // When the system offers no rationale for the denied permission, isGranted
                    // takes that same false answer, and the settings dialog opens below.
                    if(!shouldShowRequestPermissionRationale(permissions[j]))
                    {
                        isGranted = shouldShowRequestPermissionRationale(permissions[j]);
                    }
                    needsPermission = true;
                    break;
                } else
                {
                    needsPermission = true;
                }
            }
            j++;
        } while(true);
        // Both blocks can run for one callback: first the settings dialog, then the toast.
        if(!isGranted)
        {
            new PermissionSettingDialog(this).show();
        }
        if(needsPermission)
        {
            Toast.makeText(this, getResources().getString(R.string.permissionError), Toast.LENGTH_SHORT).show();
        }
    }
}
