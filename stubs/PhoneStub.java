/*
 * Stand-in for the phone's SMS inbox and push registry, not part of the client
 * (MicroEmulator's list nothing and refuse alarms). Load it with MicroEmulator's
 * "--impl PhoneStub". Each file in the folder named by the system property
 * "sms.inbox" (default "sms-inbox") is a pending text message: while there is
 * one, the push registry lists an "sms://" connection, and receiving on it
 * hands the oldest message over once (its file is deleted). Alarms are accepted.
 */
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import javax.microedition.io.Connection;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.ConnectorAdapter;
import org.microemu.microedition.io.PushRegistryDelegate;

public class PhoneStub extends ConnectorAdapter implements ImplementationInitialization, PushRegistryDelegate, MessageConnection {

    private static final String CONNECTION = "sms://:5000";

    private long alarm = 0;

    private static File[] inbox() {
        File[] files = new File(System.getProperty("sms.inbox", "sms-inbox")).listFiles();
        files = files == null ? new File[0] : files;
        Arrays.sort(files);
        return files;
    }

    public void registerImplementation(Map parameters) {
        ImplFactory.register(PushRegistryDelegate.class, this);
        ImplFactory.registerGCF("sms", this);
    }

    public void notifyMIDletStart() {
    }

    public void notifyMIDletDestroyed() {
    }

    public String[] listConnections(boolean available) {
        return available && inbox().length == 0 ? new String[0] : new String[]{CONNECTION};
    }

    public long registerAlarm(String midlet, long time) {
        long previous = alarm;
        alarm = time;
        return previous;
    }

    public void registerConnection(String connection, String midlet, String filter) {
    }

    public boolean unregisterConnection(String connection) {
        return false;
    }

    public String getMIDlet(String connection) {
        return null;
    }

    public String getFilter(String connection) {
        return "*";
    }

    public Connection open(String name, int mode, boolean timeouts) {
        return this;
    }

    public Message receive() throws IOException {
        File[] files = inbox();
        if (files.length == 0) {
            throw new IOException("No message");
        }
        final String text = new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
        files[0].delete();
        return new TextMessage() {
            public String getPayloadText() {
                return text;
            }

            public void setPayloadText(String data) {
            }

            public String getAddress() {
                return CONNECTION;
            }

            public void setAddress(String address) {
            }

            public Date getTimestamp() {
                return new Date();
            }
        };
    }

    public Message newMessage(String type) {
        return null;
    }

    public Message newMessage(String type, String address) {
        return null;
    }

    public int numberOfSegments(Message message) {
        return 1;
    }

    public void send(Message message) throws IOException {
        throw new IOException("Sending is not supported");
    }

    public void setMessageListener(MessageListener listener) {
    }

    public void close() {
    }
}
