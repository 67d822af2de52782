/*
 * Handles the time, tick and date broadcasts registered by ChangeReceiverController: it makes sure
 * the change receivers are started, which does nothing when they already are, then runs one
 * heartbeat so widgets and the current day are rechecked.
 */
package com.ixredex.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;

public class TimeChangeReceiver extends BroadcastReceiver {

  private static final Logger log = Logs.getLogger(TimeChangeReceiver.class);

  @Override
  public void onReceive( Context context, Intent intent ) {
    log.debug( "onReceive() intent: {}, action: {}", intent, intent.getAction() );
    AgendaApplication application = (AgendaApplication)context.getApplicationContext();
    application.getChangeReceiverController().start();
    application.getHeartbeat().onHeartbeat();
  }

}
