package com.jalridex.hitofm;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's part of binding the app's services, which Robolectric leaves out: the first bind
 * creates the service and hands the bind intent to its onBind, the caller is connected with the
 * binder it returns, and the last unbind destroys the service. Registered in
 * robolectric.properties.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowServiceHost extends ShadowContextImpl {
    private static final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<>();
    private static final Map<ComponentName, IBinder> binders = new HashMap<>();
    private static final Map<ServiceConnection, ComponentName> connections = new HashMap<>();

    @Override
    @Implementation
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        ComponentName component = intent.getComponent();
        if (component == null)
            return super.bindService(intent, connection, flags);
        try {
            Class<? extends Service> type = Class.forName(component.getClassName()).asSubclass(Service.class);
            connections.put(connection, component);
            // As on a device, the service comes up and connects a moment later, after the work
            // the caller has already queued on the main thread.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (!connections.containsKey(connection))
                    return;
                if (!services.containsKey(component)) {
                    ServiceController<? extends Service> controller = Robolectric.buildService(type, intent).create();
                    services.put(component, controller);
                    binders.put(component, controller.get().onBind(intent));
                }
                connection.onServiceConnected(component, binders.get(component));
            }, 50);
        } catch (ClassNotFoundException e) {
            return false;
        }
        return true;
    }

    @Override
    @Implementation
    protected void unbindService(ServiceConnection connection) {
        ComponentName component = connections.remove(connection);
        if (component != null && !connections.containsValue(component)) {
            ServiceController<? extends Service> controller = services.remove(component);
            binders.remove(component);
            if (controller != null) {
                controller.get().onUnbind(null);
                controller.destroy();
            }
        }
    }

    @Resetter
    public static void reset() {
        services.clear();
        binders.clear();
        connections.clear();
    }
}
