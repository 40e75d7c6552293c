/*
 * Stand-in for the service worker part of the web engine (android.webkit.ServiceWorkerController),
 * which Robolectric does not have; registered in robolectric.properties. It keeps the settings and
 * the client it is given, as the engine's controller does.
 */
package standin;

import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.ServiceWorkerWebSettings;
import android.webkit.WebSettings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ServiceWorkerController.class)
public class ServiceWorkers {
    /**
     * One shared instance: a setting changed by one caller is seen by every later caller of
     * getServiceWorkerWebSettings. Content and file access start on, and network loads are not
     * blocked.
     */
    private static final ServiceWorkerWebSettings SETTINGS = new ServiceWorkerWebSettings() {
        private int cacheMode = WebSettings.LOAD_DEFAULT;
        private boolean contentAccess = true;
        private boolean fileAccess = true;
        private boolean blockNetworkLoads;

        public void setCacheMode(int mode) {
            cacheMode = mode;
        }

        public int getCacheMode() {
            return cacheMode;
        }

        public void setAllowContentAccess(boolean allow) {
            contentAccess = allow;
        }

        public boolean getAllowContentAccess() {
            return contentAccess;
        }

        public void setAllowFileAccess(boolean allow) {
            fileAccess = allow;
        }

        public boolean getAllowFileAccess() {
            return fileAccess;
        }

        public void setBlockNetworkLoads(boolean block) {
            blockNetworkLoads = block;
        }

        public boolean getBlockNetworkLoads() {
            return blockNetworkLoads;
        }
    };

    private static final ServiceWorkerController CONTROLLER = new ServiceWorkerController() {
        public ServiceWorkerWebSettings getServiceWorkerWebSettings() {
            return SETTINGS;
        }

        public void setServiceWorkerClient(ServiceWorkerClient client) {
        }
    };

    /**
     * This replaces ServiceWorkerController.getInstance, so every caller gets CONTROLLER.
     */
    @Implementation
    protected static ServiceWorkerController getInstance() {
        return CONTROLLER;
    }
}
