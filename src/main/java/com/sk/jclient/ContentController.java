package com.sk.jclient;

import com.sk.jclient.services.DataCache;
import com.sk.jclient.services.SessionStore;
import com.sk.jclient.services.PollingService;
import com.sk.jclient.services.BackgroundTask;
import com.sk.jclient.services.PeriodicTask;
import com.sk.jclient.ui.ScriptAction;
import com.sk.jclient.ui.Page;
import com.sk.jclient.ui.ComponentListener;
import com.sk.jclient.ui.components.UiComponent;
import com.sk.jclient.util.FileStore;
import com.sk.jclient.util.LocalizedStrings;
import com.sk.jclient.util.UpdateManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Stack;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.PushRegistry;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Controller for an application.
 *
 */
public final class ContentController implements ComponentListener {
    
    /** Loading indicator */
    public static boolean loading = false;
    
    /** Debug mode flag. */
    public static boolean debugMode = false;
    
    private static boolean rendering = false;
    
    /** Flags for boolean values. */
    public static byte flags = 0x00;
    
    /** Message displayed when the loading indicator is on. */
    public static String loadingMessage = null;
    
    private Stack history;
    
    /** Currently shown page. */
    public static Page currentPage;
    
    private static final Vector activeTasks = new Vector();
    
    public Main app;
    
    public UpdateManager updater;
    public SessionStore sessionStore;
    public DataCache dataCache;
    public ScriptEngine scriptEngine;
    
    public String callbackName;
    
    private PollingService pollingService = null;
    
    private String currentUrl;
    
    public static FileStore fileStore;
    
    private Request navigationRequest;
    
    private static final Request updateRequest = new Request("contentserver", "doupdate", null);
    
    
    /**
     * Construct a new ContentController.
     */
    public ContentController(Main app) {
        ContentController.fileStore = app.fileStore;
        this.navigationRequest = new Request("navigator", "next", new String[]{app.startPage});
        this.app = app;
        ContentController.debugMode = app.debugMode;
        this.history = new Stack();
        this.scriptEngine = new ScriptEngine();
        this.scriptEngine.owner = this;
        this.updater = new UpdateManager(this);
    }
    
    
    final void initialize() {
        
        scriptEngine.load(Main.entry.file);
        
        final boolean xmlError = ScriptEngine.hasError;
        
        this.sessionStore = new SessionStore();
        SessionStore.init();
        
        this.dataCache = new DataCache();
        DataCache.init();
        
        try {
            flags = app.loadBytes("flags")[0];
            flags = (byte)(flags & ~0x01);
        } catch (Exception e) {
            flags = 0x00;
        }
        
        try {
            
            long timeToUpdate = timeUntilUpdate();
            
            /* If push activation failed (alarm delayed maybe), force update. */
            boolean foregroundUpdate = false;
            if (app.pushEnabled) {
                try {
                    long alarmTime = Long.parseLong(app.getSetting("push_alarm_time"));
                    long currentTime = System.currentTimeMillis();
                    if (alarmTime < currentTime) {
                        if (alarmTime + 10000L > currentTime) {
                            foregroundUpdate = true;
                        } else {
                            timeToUpdate = 0;
                        }
                    }
                } catch (NumberFormatException nfe) {}
            }
            
            if (!hasPendingSms()) {
                if ((flags & 0x02) != 0) {
                    /* Use offline page, if any. */
                    navigationRequest.args[0] = app.offlineUrl;
                } else if (foregroundUpdate && app.alarmUrl.length() > 0) {
                    navigationRequest.args[0] = app.alarmUrl;
                } else if (hasSyncFiles() && app.syncUrl.length() > 0) {
                    navigationRequest.args[0] = app.syncUrl;
                }
                
                dispatch(navigationRequest);
            }
            
            /* Schedule the next update, or run it now if it is already due. */
            try {
                if (Main.timer != null && app.updateInterval > 0) {
                    if (timeToUpdate > 0) {
                        Main.timer.schedule(new TimerTask() {
                            public final void run() {
                                scheduleUpdate();
                            }
                        }, timeToUpdate);
                    } else {
                        scheduleUpdate();
                    }
                }
            } catch (NullPointerException npe) {
            } catch (NumberFormatException nfe) {}
            
            if (app.serverUrl.length() > 0) {
                pollingService = new PollingService(this);
            }
            
            if (xmlError) {
                ScriptEngine.hasError = false;
                navigationRequest.target = "navigator";
                navigationRequest.action = "exit";
                showAlert(LocalizedStrings.get("invalid_XML_syntax"), "Invalid XML syntax in " + Main.entry.file, null, AlertType.ERROR, null, navigationRequest);
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            navigationRequest.target = "navigator";
            navigationRequest.action = "exit";
            showAlert(LocalizedStrings.get("error"), e.getMessage(), null, AlertType.ERROR, null, navigationRequest);
        }
    }
    
    
    /**
     * Dispatch a request.
     * The request is carried out immediately.
     * 
     * @param request the request to dispatch
     */
    public final void dispatch(Request request) {
        try {
            
            if (request == null) {
                setLoading(false, null);
                return;
            }
            
            if (request.target.equals("navigator")) {
                handleNavigation(request);
                return;
            } else if (request.target.equals("contentserver")) {
                handleContentServer(request);
                return;
            }
            
            if (currentPage != null) {
                request.page = currentPage.screen;
            }
            
            executeOrDispatch(app.resolveRequest(request, this));
            
        } catch (Exception e) {
            e.printStackTrace();
            ContentController.loading = false;
            navigationRequest.target = "navigator";
            navigationRequest.action = "exit";
            showAlert(LocalizedStrings.get("error"), e.getMessage(), null, AlertType.ERROR, null, navigationRequest);
        }
    }
    
    
    /**
     * Find currently active tasks by name.
     * 
     * @param target the <code>toString()</code> value of the tasks
     * @return a Vector of BackgroundTask instances
     */
    static Vector findTasksByName(String target) {
        Vector result = new Vector();
        for (Enumeration e = activeTasks.elements(); e.hasMoreElements();) {
            BackgroundTask task = (BackgroundTask)e.nextElement();
            if (target.equals(task.toString())) {
                result.addElement(task);
            }
        }
        return result;
    }
    
    
    /**
     * Exits the application.
     */
    public final synchronized void exit() {
        if (app != null) {
            app.destroyApp(true);
        } else {
            shutdown();
        }
    }
    
    
    /**
     * Shut down the content controller. This method prepares the application
     * for destruction (cancels background tasks, performs Storage synchronization,
     * if needed, etc). It does NOT notify midlet of destruction - Main.destroyApp
     * must be called after this.
     */
    public final synchronized void shutdown() {
        
        if (hasSyncFiles()) {
            hideDisplay();
            Request busyRequest = new Request("contentserver", "doupdatecopy", null);
            updater.runUpdateCopy(busyRequest);
        }
        
        if (pollingService != null) {
            pollingService.stop();
        }
        
        scriptEngine.reset();
        
        synchronized (activeTasks) {
            Enumeration t = activeTasks.elements();
            while (t.hasMoreElements()) {
                BackgroundTask task = (BackgroundTask)t.nextElement();
                task.cancel();
            }
            activeTasks.removeAllElements();
        }
        
        if (fileStore != null) {
            fileStore.setLocked(true);
        }
    }
    
    
    /**
     * Checks if there are any files or data that need to be synced on shutdown.
     * 
     * @return true if one or more files need to be updated and synced on shutdown
     */
    private static boolean hasSyncFiles() {
        if (fileStore != null && fileStore.isSet("sync_files")) {
            return true;
        }
        return false;
    }
    
    
    /**
     * Checks whether the main display is currently shown.
     */
    public final boolean isPageShown() {
        Display display = Display.getDisplay(app);
        Displayable current = display.getCurrent();
        if (current != null && current.isShown()) {
            return true;
        }
        return false;
    }
    
    
    /**
     * Hide the display (setCurrent(null)).
     */
    public final void hideDisplay() {
        app.displayActive = false;
        Display.getDisplay(app).setCurrent(null);
    }
    
    
    /**
     * Schedule a timed request.
     * 
     * @param request the request to hold
     */
    private final void scheduleTimer(final Request request) {
        long delay = 60000L;
        try {
            delay = Long.parseLong((String)request.args[0]);
        } catch (NumberFormatException e) {}
        
        Main.timer.schedule(new TimerTask() {
            public final void run() {
                dispatch(request.followUp);
            }
        }, delay);
    }
    
    
    /**
     * Handles a content server request.
     * 
     * @param request the request to handle
     */
    private final void handleContentServer(Request request) {
        
        if (request.action.equals("timer")) {
            scheduleTimer(request);
        } else if (request.action.equals("httppulldownload")) {
            String url = (String)request.args[0];
            Request downloadRequest = UpdateManager.createRequest(new String[]{url});
            dispatch(downloadRequest);
            return;
        } else if (request.action.equals("doupdate")) {
            updater.runUpdate(request);
        } else if (request.action.equals("doupdatecopy")) {
            updater.runUpdateCopy(request);
        } else if (request.action.equals("storedata")) {
            // Callback method for storing data.
            // Stores the data read from the given stream.
            String url = (String)request.args[0];
            InputStream is = (InputStream)request.args[1];
            int length = ((Integer)request.args[2]).intValue();
            String file = FileStore.toFileName(url);
            fileStore.store(file, is, length);
            callScriptNumeric(5, 0, 0, 0);
            callbackName = null;
        } else if (request.action.equals("refresh")) {
            String name = (String)request.args[0];
            Object data = request.data;
            fileStore.refreshFile(name, data);
        }
    }
    
    
    /**
     * Handles a navigation request.
     * 
     * @param request the request to handle
     */
    private final void handleNavigation(Request request) throws IOException {
        
        cancelPeriodicTasks();
        
        if (request.action.equals("next")) {
            
            if (rendering) {
                // Ignore nested page render requests
                System.out.println("WARNING: still rendering previous page");
                return;
            }
            
            // Unlock the file store.
            fileStore.setLocked(false);
            
            if (request.args.length != 3 || !"b".equals(request.args[2])) {
                // "b" indicates pop
                
                // String array with previous url and anchor
                String[] nav = new String[2];
                
                nav[0] = currentUrl;
                if (currentPage != null) {
                    try {
                        nav[1] = currentPage.screen.currentUrl();
                    } catch (NullPointerException npe) {}
                }
                
                // Remove duplicate entries.
                for (int i = history.size() - 1; i >= 0; --i) {
                    String[] item = (String[])history.elementAt(i);
                    if (nav[0].equals(item[0])) {
                        // Ignore if this is the first entry
                        if (i > 0) {
                            history.setSize(i);
                            break;
                        }
                    }
                }
                
                // Ignore if the url is not known.
                if (nav[0] != null) {
                    history.push(nav);
                }
            }
            
            currentUrl = (String)request.args[0];
            
            if (FileStore.extractScheme(currentUrl).equals("")) {
                currentUrl = FileStore.toFileName(currentUrl);
            }
            
            byte[] data;
            try {
                rendering = true;
                data = fileStore.load(currentUrl);
            } catch (IllegalArgumentException iae) {
                // Try to download the page
                data = updater.fetch(request, currentUrl);
                if (data == null) {
                    rendering = false;
                    return;
                }
            } catch (IOException e) {
                rendering = false;
                navigationRequest.action = "back";
                e.printStackTrace();
                showAlert(LocalizedStrings.get("error"), e.getMessage(), null, AlertType.ERROR, null, navigationRequest);
                return;
            }
            
            data = scriptEngine.transform(data);
            
            if (data == null) {
                // Failed to transform the page, redirect
                // to the start page.
                navigationRequest.action = "next";
                navigationRequest.args = new String[]{app.startPage};
                rendering = false;
                dispatch(navigationRequest);
                return;
            }
            
            currentPage = Page.load(data, this);
            
            if (request != null && request.args.length > 1) {
                // Focus the requested component.
                scriptEngine.execute(request.args[1] + ".focused='true';");
            }
            
            rendering = false;
            
        } else if (request.action.equals("alert")) {
            String title = null;
            String message = null;
            String onScript = null;
            try {
                title = (String)request.args[0];
                message = (String)request.args[1];
                onScript = (String)request.args[2];
            } catch (ArrayIndexOutOfBoundsException e) {
                // Not all parameters given
            }
            showAlert(title, message, null, AlertType.INFO, onScript, request.followUp);
            return;
        } else if ("back".equals(request.action)) {
            if (history.isEmpty()) {
                // Nothing to go back to.
                return;
            }
            
            // The number of pages to go back
            int pop = 1;
            if (request.args.length == 1) {
                try {
                    pop = Integer.parseInt(request.args[0].toString());
                } catch (NumberFormatException e) {}
            }
            
            String[] nav = null;
            for (int i = 0; i < pop; i++) {
                if (history.size() > 0) {
                    nav = (String[])history.pop();
                }
            }
            if (nav != null && nav[0] != null && !currentUrl.equals(nav[0])) {
                navigationRequest.action = "next";
                navigationRequest.args = new String[]{nav[0], nav[1], "b"};
                dispatch(navigationRequest);
                return;
            } else {
                // No page or same page as the current one,
                // so don't reload.
                showCurrentPage();
                return;
            }
        } else if ("refresh".equals(request.action)) {
            dispatch(new Request("navigator", "next", new Object[]{currentUrl}));
            return;
        } else if ("exit".equals(request.action)) {
            exit();
            return;
        } else if ("minimize".equals(request.action)) {
            Display.getDisplay(app).setCurrent(null);
            return;
        } else if ("executefocused".equals(request.action)) {
            // Execute the handler of the focused component.
            UiComponent focused;
            if ((focused = currentPage.screen.focused()) != null) {
                if (focused.handler != null) {
                    scriptEngine.execute(focused.handler.script);
                }
            }
            return;
        }
        
        showCurrentPage();
        
        dispatch(currentPage.onLoad);
    }
    
    
    public final String getCurrentUrl() {
        String url = "";
        if (!history.isEmpty()) {
            String[] nav = (String[])history.peek();
            if (nav != null && nav.length > 0) {
                if (nav[0] != null) {
                    url = nav[0];
                }
            }
        }
        return url;
    }
    
    
    /**
     * Cancels all running PeriodicTasks and resets the script engine.
     */
    private final void cancelPeriodicTasks() {
        if (!activeTasks.isEmpty()) {
            BackgroundTask task;
            for (int i = 0; i < activeTasks.size(); i++) {
                task = (BackgroundTask)activeTasks.elementAt(i);
                if (task instanceof PeriodicTask) {
                    task.cancel();
                }
            }
        }
        scriptEngine.reset();
    }
    
    
    /**
     * Executes a number of ScriptActions.
     * 
     * @param actions a ScriptAction array
     */
    public final void runActions(ScriptAction[] actions) {
        if (actions != null) {
            for (int i = 0; i < actions.length; i++) {
                scriptEngine.execute(actions[i].script);
            }
        }
    }
    
    
    /**
     * Shows the currently active page.
     */
    public final void showCurrentPage() {
        if (currentPage != null && Main.contentVisible) {
            Display display = Display.getDisplay(this.app);
            display.setCurrent(currentPage.screen);
        }
    }
    
    
    /**
     * Change the loading status and message.
     * 
     * @param load whether loading
     * @param message a String describing the loading process, or null
     */
    public final synchronized void setLoading(boolean load, String message) {
        if (load) {
            loading = true;
            loadingMessage = message;
        } else {
            loading = false;
            loadingMessage = null;
            
            if (currentPage != null && currentPage.screen != null) {
                // Set the screen's redraw flags
                if (debugMode) {
                    currentPage.screen.flags |= 0xe;
                }
            }
        }
    }
    
    
    /**
     * ComponentListener implementation.
     */
    public final void onComponentEvent(UiComponent source, byte event, final Object data) {
        switch (event) {
            case 118:
                new Thread() {
                    public final void run() {
                        String script = ((ScriptAction)data).script;
                        scriptEngine.execute(script);
                    }
                }.start();
                break;
        }
    }

    
    /**
     * Activate the script callback method for timed events.
     * 
     * @param type the event type
     * @param which the event id
     * @param a first data field
     * @param b second data field
     */
    public final boolean callScript(int type, String which, int a, int b) {
        if (callbackName != null) {
            scriptEngine.execute(callbackName + "(" + type + ",'" + which + "'," + a + "," + b + ");");
            return true;
        }
        return false;
    }
    
    
    /**
     * Activate the script callback method for timed events.
     * 
     * @param type the event type
     * @param which the event id
     * @param a first data field
     * @param b second data field
     */
    public final boolean callScriptNumeric(int type, int which, int a, int b) {
        return callScript(type, Integer.toString(which), a, b);
    }
    
    
    /**
     * Execute a script action or dispatch a normal action.
     */
    public final void executeOrDispatch(Request request) {
        if (request.target == null) {
            String script = request.action + "(";
            for (int i = 0; i < request.args.length; i++) {
                if (i > 0) {
                    script += ",";
                }
                script += "'" + request.args[i] + "'";
            }
            script += ");";
            scriptEngine.execute(script);
        } else {
            dispatch(request);
        }
    }
    
    
    public final void executeOrDispatchCopy(Request request) {
        if (request.target == null) {
            String script = request.action + "(";
            for (int i = 0; i < request.args.length; i++) {
                if (i > 0) {
                    script += ",";
                }
                script += "'" + request.args[i] + "'";
            }
            script += ");";
            scriptEngine.execute(script);
        } else {
            dispatch(request);
        }
    }
    
    
    /**
     * Register a background task (thread).
     */
    public static synchronized void registerTask(BackgroundTask thread) {
        if (thread == null) {
            return;
        }
        activeTasks.addElement(thread);
        activeTasks.trimToSize();
    }
    
    
    /**
     * Unregister a background task (thread).
     */
    public static synchronized void unregisterTask(BackgroundTask thread) {
        activeTasks.removeElement(thread);
    }
    
    
    /**
     * Show an alert message.
     * 
     * @param title the title of the alert
     * @param text the alert text
     * @param img an Image, or null for none
     * @param type the alert type (AlertType.ERROR, etc.)
     * @param followUpScript if non-null, execute this after the alert is dismissed, instead of dispatching followUp.
     * @param followUp the request to dispatch when the alert is dismissed
     */
    private final void showAlert(String title, String text, Image img, AlertType type, final String followUpScript, final Request followUp) {
        Alert alert = new Alert(title, text, img, type);
        alert.setTimeout(Alert.FOREVER);
        alert.addCommand(Alert.DISMISS_COMMAND);
        alert.setCommandListener(new CommandListener() {
            public final void commandAction(Command c, Displayable d) {
                if (c == Alert.DISMISS_COMMAND) {
                    synchronized(this) {
                        // Wake up any waiting threads.
                        this.notifyAll();
                    }
                    if (followUpScript != null) {
                        scriptEngine.execute(followUpScript);
                    }else {
                        dispatch(followUp);
                    }
                    
                    if (d == null) {
                        exit();
                    }
                }
            }
        });
        
        if (app.displayActive) {
            Display.getDisplay(app).setCurrent(alert);
        }
    }
    
    
    /**
     * Checks if there is a pending incoming SMS message. The message on the
     * first SMS connection is read and an SMS action is run with the message
     * text as data.
     * 
     * @return true if an incoming SMS was read, false otherwise
     */
    private boolean hasPendingSms() {
        MessageConnection mc = null;
        String[] connections;
        if ((connections = PushRegistry.listConnections(true)) == null || connections.length == 0) {
            return false;
        }

        for (int i = 0; i < connections.length; i++) {
            if (!connections[i].toLowerCase().startsWith("sms")) {
                continue;
            }
            try {
                try {
                    mc = (MessageConnection)Connector.open(connections[i]);
                } catch (Exception e) {}
                readSms(mc);
                mc.close();
            } catch (Exception e) {
                return false;
            } finally {
                try {
                    mc.close();
                } catch (Exception e) {
                    // Ignore
                }
            }
            return true;
        }
        
        return false;
    }
    
    
    /**
     * Read the incoming SMS message on the specified connection and run the
     * appropriate SMS event handler.
     * 
     * @param mc the SMS message connection
     * @throws IOException if the message could not be read
     */
    private void readSms(MessageConnection mc) throws IOException {
        Message eventMessage = mc.receive();
        if (eventMessage instanceof TextMessage) {
            ScriptAction[] actions = new ScriptAction[1];
            actions[0] = new ScriptAction(LocalizedStrings.get("incoming_SMS"), Command.ITEM, 0x01, ((TextMessage)eventMessage).getPayloadText(), null, null);
            runActions(actions);
        }
    }
    
    
    private long timeUntilUpdate() {
        long lastUpdated = 0;
        try {
            lastUpdated = Long.parseLong(app.getSetting("last_updated"));
        } catch (NumberFormatException e) {
            return 0;
        }
        return (lastUpdated + app.updateInterval) - System.currentTimeMillis();
    }
    
    
    final boolean scheduleUpdate() {
        app.setSetting("last_updated", Long.toString(System.currentTimeMillis()).getBytes());
        final long delay = timeUntilUpdate();
        final long updateAt = delay + System.currentTimeMillis();
        
        Main.timer.schedule(new TimerTask() {
            public final void run() {
                scheduleUpdate();
            }
        }, delay);
        
        if (app.pushEnabled) {
            try {
                PushRegistry.registerAlarm(app.getClass().getName(), updateAt);
                app.setSetting("push_alarm_time", Long.toString(updateAt).getBytes());
            } catch (Exception e) {
            }
        }
        
        if (!UpdateManager.isBusy()) {
            dispatch(updateRequest);
        }
        
        return true;
    }

}
