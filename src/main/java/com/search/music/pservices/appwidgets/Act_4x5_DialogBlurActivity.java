/*
 * Shows a blur dialog for the big 4x5 widget, using the app_widget_big layout. After 50 ms,
 * sendWidgetUpdate broadcasts the refresh twice: to runtime receivers for this id, named
 * app_widget_big_4x5, and to AppWidget_4x5 for all of its placed ids.
 */
package com.search.music.pservices.appwidgets;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;

import com.mediamusic.musicplayermedia.R;
import com.search.music.pservices.MusicService;
import com.utility.DebugLog;

/*  for big widget 4x5*/
public class Act_4x5_DialogBlurActivity extends DialogBlurActivity
{


    @Override
    protected int[] getBlurSettings()
    {
        return new int[]{250, 350, 4};
    }

    @Override
    protected void sendWidgetUpdate()
    {
        // Handler() with no Looper argument uses the caller's thread. Exceptions thrown while
        // building or sending the intents are caught and logged.
        new Handler().postDelayed(() -> {
            try
            {
                Intent intent = new Intent(MusicService.APP_WIDGET_UPDATE);
                intent.putExtra(MusicService.EXTRA_APP_WIDGET_NAME, "app_widget_big_4x5");
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
                // FLAG_RECEIVER_REGISTERED_ONLY keeps this intent away from manifest receivers.
                // Only receivers registered at runtime get it.
                intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                context.sendBroadcast(intent);

                //send update to all widgets of this type
                final Intent widgetIntent = new Intent(context, AppWidget_4x5.class);
                widgetIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, AppWidget_4x5.class));
                // When no AppWidget_4x5 instance exists, the ids array is empty and the second
                // broadcast is not sent.
                if (ids != null && ids.length > 0)
                {
                    widgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
                    context.sendBroadcast(widgetIntent);
                }
            }catch (Exception e){
                DebugLog.loge(e);
            }
        }, 50);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.app_widget_big;
    }
}
