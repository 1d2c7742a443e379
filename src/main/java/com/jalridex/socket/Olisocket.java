/*
 * Keeps a TCP connection to the chat server on a background thread and reconnects after each loss
 * until close() is called. Every frame is a 4-byte length followed by a body, and the body's first
 * byte is the command. After connecting, the thread registers the stored user and station and
 * starts a 30-second heartbeat, and both write through the synchronized sendMsg. Each incoming
 * body is posted to the Handler's thread, where MsgHandler decodes it. It then updates the front
 * RadioFragment with chat messages (0x40), the listener count (0x41), or the live, vote, premiere
 * and news state (0x42).
 */
package com.jalridex.socket;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.Model.instantNews;
import com.jalridex.hitofm.Model.instantPremiere;
import com.jalridex.hitofm.dialog.SocketDialog;
import com.jalridex.hitofm.fragment.RadioFragment;
import com.jalridex.sdk.Log.OlisLog;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Olisocket {
    private AppCompatActivity activity;
    private Thread socketThread;
    private Socket cSocket;
    private DataInputStream read;
    private DataOutputStream write;
    /**
     * Bound to the Looper of the thread that builds this object, so the constructor must run on a
     * Looper thread such as the main thread, and MsgHandler runs there.
     */
    private Handler updateUIHandler = new Handler();
    private int LENGTH_BYTES = 4;
    /**
     * -1 ends the inner read loop for the current connection. The outer loop sets 0 after
     * releasing, which lets the next connection read again.
     */
    private volatile int status = 1; // -1:error 0:close 1:connect
    /**
     * Controls the outer reconnect loop; only close() clears it.
     */
    private volatile boolean isSocketLive = true;

    /**
     * The connection thread starts here, so building the object is enough to connect.
     */
    public Olisocket(AppCompatActivity activity) {
        this.activity = activity;
        handleSocket();
    }

    private void handleSocket() {
        socketThread = new Thread(new Runnable() {
            public void run() {
                while (isSocketLive) {
                    try {
                        // While the service reports no connection, this iteration is skipped and
                        // the check runs again at once.
                        if (!MainActivity.internetService.isInternetConnection()) continue;

                        // Host and port come from the "chat.host" and "chat.port" system
                        // properties, with the given defaults when they are unset.
                        cSocket = new Socket(System.getProperty("chat.host", "chat.radio.example"), Integer.getInteger("chat.port", 9000));
                        read = new DataInputStream(cSocket.getInputStream());
                        write = new DataOutputStream(cSocket.getOutputStream());

                        // Runs after both streams exist, because sendMsg drops anything sent while
                        // write is null.
                        register();
                        // Starts one heartbeat per connection. It captures this connection's write
                        // stream when it is built, so it ends once this connection is released.
                        new Thread(new pingServerRun()).start();//heartbeat
                        while (status != -1) {
                            try {
                                byte[] buf = new byte[LENGTH_BYTES];
                                // A single read may return fewer than 4 bytes.
                                int size = read.read(buf, 0, LENGTH_BYTES);

                                // -1 means the server closed the stream. The loop breaks so the
                                // socket is released and the outer loop reconnects.
                                if (size < 0) break;
                                // The rest of a length that came in parts is read before its packet.
                                if (size != LENGTH_BYTES) read.readFully(buf, size, LENGTH_BYTES - size);

                                // A length of 0 or less brings no body, so nothing is read or
                                // posted and the next 4 bytes are taken as a new length. This also
                                // means every posted body has at least one byte, which DecodeMsg
                                // needs.
                                int packetSize = ByteArrayHandler.byteArrayToInt(buf);
                                if (packetSize > 0) {
                                    // Reads exactly packetSize bytes, so the stream stays lined up
                                    // on the next length prefix.
                                    byte[] msg = readPacket(read, packetSize);
                                    // Hands the bytes to the Handler thread; the reader goes
                                    // straight back to waiting for the next frame.
                                    updateUIHandler.post(new RunnableByData(msg));
                                }
                            } catch (IOException e) {
                                // Any read failure, including the one raised when close() shuts
                                // the streams, ends this connection's loop.
                                status = -1;
                                e.printStackTrace();
                            }
                        }

                        releaseSocket();
                        status = 0;
                        // Waits 2 seconds after a lost connection before trying again.
                        Thread.sleep(2000);
                    } catch (Exception e) {
                        // Failures to connect or open the streams land here. They skip the release
                        // and the 2-second wait, and the loop starts over.
                        e.printStackTrace();
                    }
                }
            }
        });
        socketThread.start();

    }


    /**
     * Sends the user id and the current station on its own thread. It does nothing if no "uidx" is
     * stored in the "record" preferences, if the connection check fails, or if no radio service
     * exists.
     */
    public void register() {

        SharedPreferences preferences = activity.getSharedPreferences("record", Context.MODE_PRIVATE);
        final String uidx = preferences.getString("uidx", "-1");

        if (uidx.equals("-1")) return;
        if (MainActivity.internetService == null || !MainActivity.internetService.isInternetConnection()) return;
        if (MainActivity.mRadioService == null) return;

        Thread register = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The expression is evaluated left to right, so the channel index is added to
                    // 1 before it becomes text: channel 2 sends station "3".
                    String msgBody = new JSONObject().put("idx", uidx).put("station", MainActivity.mRadioService.getChannel() + 1 + "").toString();
                    sendMsg(UFOCmdConverter.RegisterId(msgBody));
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                }
            }
        });
        register.start();
    }

    /**
     * Reads through a buffer of at most 8192 bytes, so a small packet does not take a full 8K and
     * a large one is built in steps. For example, 20000 bytes take at least three reads. An early
     * end of stream throws EOFException, which the caller treats as a lost connection.
     */
    private static byte[] readPacket(DataInputStream in, int size) throws IOException {
        byte[] chunk = new byte[Math.min(size, 8192)];
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunk.length);
        int remaining = size;
        while (remaining > 0) {
            int n = in.read(chunk, 0, Math.min(remaining, chunk.length));
            if (n < 0) throw new EOFException();
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    // One frame at a time, so the register and heartbeat threads' lengths and bodies do not mix.
    private synchronized void sendMsg(byte[] msg) throws IOException {
        // Takes a local copy so that a releaseSocket on another thread, which nulls the field,
        // cannot leave a null between the check and the two writes. While no connection exists,
        // the frame is silently dropped.
        DataOutputStream write = this.write;
        if (write != null) {
            write.write(ByteArrayHandler.intToByteArray(msg.length));
            write.write(msg);
        }
    }

    /**
     * Order matters here. status stops the read loop, the flag stops reconnecting, and closing the
     * streams wakes a read that is blocked so the thread can see both.
     */
    public void close() {
        status = -1;
        isSocketLive = false;
        releaseSocket();
    }

    /**
     * Each field is nulled after it is closed. A null write is what makes the heartbeat exit and
     * sendMsg drop frames.
     */
    private void releaseSocket() {
        try {
            if (read != null) {
                read.close();
                read = null;
            }
            if (write != null) {
                write.close();
                write = null;
            }
            if (cSocket != null) {
                cSocket.close();
                cSocket = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries one received body to the Handler thread.
     */
    private class RunnableByData implements Runnable {
        private byte[] data;

        RunnableByData(byte[] msg) {
            data = msg;
        }

        @Override
        public void run() {
            MsgHandler(data);
        }
    }

    /**
     * Runs on the Handler thread. Any exception inside the try is printed, and that message is
     * dropped.
     */
    private void MsgHandler(byte[] msg) {
        String[] result = UFOCmdConverter.DecodeMsg(msg);
        try {
            // DecodeMsg gives the command byte as signed decimal text: 0x40 arrives as "64".
            // Command bytes of 0x80 and above come out negative and match no case.
            int cmd = Integer.parseInt(result[0]);
            String content = result[1];
            if (cmd == 0x42) {
                OlisLog.e("tp6gl4cj86", "Cmd " + cmd +"\nParam " + content);
            }

            Map<String, String> newMsg = new HashMap<String, String>();

            switch (cmd) {
                case 0x40:
                    // If RadioStack is empty, getFirst throws and the outer catch drops the
                    // message. Missing fields become empty strings through optString.
                    if (MainActivity.RadioStack.getFirst() != null) {
                        JSONObject jo = new JSONObject(content);
                        newMsg.put("name", jo.optString("name"));
                        newMsg.put("head_img", jo.optString("head_img"));
                        newMsg.put("post_time", jo.optString("post_time"));
                        newMsg.put("content", jo.optString("content"));
                        newMsg.put("pidx", jo.optString("pidx"));
                        newMsg.put("station", jo.optString("station"));
                        newMsg.put("is_dj", jo.optString("is_dj"));
                        ((RadioFragment) MainActivity.RadioStack.getFirst()).addMsg(newMsg);
                    }

                    break;

                case 0x41:
                    ((RadioFragment) MainActivity.RadioStack.getFirst()).setLiveCounter(content);
                    break;

                case 0x42: {

                    if (MainActivity.RadioStack != null && !MainActivity.RadioStack.isEmpty() && MainActivity.RadioStack.getFirst() != null) {
                        JSONObject jo = new JSONObject(content);
                        // 先判斷socket傳來的Live是否有播放資格
                        LinkedList<Map<String, String>> live_list = new LinkedList<Map<String, String>>();
                        boolean isGoodLive = false;
                        // Goes through the live entries in order and stops at the first one whose
                        // stations include the current station. live_list is cleared for each
                        // entry, so it only ever holds that one entry and its extra streams.
                        if (jo.has("live") && jo.get("live") instanceof JSONArray) {
                            try {
                                String channel = null;
                                if (MainActivity.mRadioService != null) {
                                    // Left-to-right evaluation gives channel index + 1 as text,
                                    // matching the station sent by register().
                                    channel = MainActivity.mRadioService.getChannel() + 1 + "";
                                }
                                JSONArray jsonArray = jo.getJSONArray("live");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    live_list.clear();
                                    JSONObject js = jsonArray.getJSONObject(i);
                                    Map<String, String> liveItem = new HashMap<String, String>();
                                    liveItem.put("idx", js.getString("idx"));
                                    liveItem.put("stream_url", js.getString("stream_url"));
                                    liveItem.put("title", js.getString("title"));
                                    liveItem.put("begin_time", js.getString("begin_time"));
                                    liveItem.put("end_time", js.getString("end_time"));
                                    liveItem.put("broadcasting", js.getString("broadcasting"));
                                    liveItem.put("create_idx", js.getString("create_idx"));
                                    liveItem.put("stations", js.getString("stations"));
                                    live_list.add(liveItem);
                                    int index = 2;
                                    // Extra streams use numbered keys that start at 2. An empty
                                    // URL is skipped but counting goes on, so with stream_url2 ""
                                    // and stream_url3 set, stream 3 is kept. A missing stream_url2
                                    // key ends the scan even if stream_url3 exists.
                                    while (js.has("stream_url" + index)) {
                                        String streamUrl = js.getString("stream_url" + index);
                                        if (!streamUrl.equals("")) {
                                            Map<String, String> streamItem = new HashMap<String, String>();
                                            streamItem.put("stream_url", streamUrl);
                                            streamItem.put("title", js.getString("title" + index));
                                            live_list.add(streamItem);
                                        }
                                        ++index;
                                    }

                                    if (channel != null && isContainStation(js.getString("stations"), channel)) {
                                        isGoodLive = true;
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // With no match, including when the radio service is absent, null is
                        // passed so the fragment drops its live state; the partly filled list is
                        // never passed.
                        if (isGoodLive)
                            ((RadioFragment) MainActivity.RadioStack.getFirst()).resetLiveFromSocket(live_list);
                        else
                            ((RadioFragment) MainActivity.RadioStack.getFirst()).resetLiveFromSocket(null);

                        Map<String, String> vote_item = null;
                        boolean isGoodVote = false;
                        // Same scan for votes: vote_item is rebuilt for each entry and is only
                        // used when an entry for the current station was found.
                        if (jo.has("vote") && jo.get("vote") instanceof JSONArray) {
                            try {
                                String channel = null;
                                if (MainActivity.mRadioService != null) {
                                    channel = MainActivity.mRadioService.getChannel() + 1 + "";
                                }
                                JSONArray jsonArray = jo.getJSONArray("vote");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject js = jsonArray.getJSONObject(i);
                                    vote_item = new HashMap<String, String>();
                                    vote_item.put("vidx", js.getString("idx"));
                                    vote_item.put("begin_time", js.getString("begin_time"));
                                    vote_item.put("end_time", js.getString("end_time"));
                                    vote_item.put("stations", js.getString("stations"));
                                    vote_item.put("comment", js.getString("comment"));
                                    vote_item.put("vcount", js.getString("vcount"));
                                    if (channel != null && isContainStation(js.getString("stations"), channel)) {
                                        isGoodVote = true;
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        if (isGoodVote)
                            ((RadioFragment) MainActivity.RadioStack.getFirst()).resetVoteFromSocket(vote_item);
                        else
                            ((RadioFragment) MainActivity.RadioStack.getFirst()).resetVoteFromSocket(null);

                        // A premiere that is absent or not an object resets the fragment's
                        // premiere to null.
                        if (jo.has("instantPremiere") && jo.get("instantPremiere") instanceof JSONObject) {
                            instantPremiere instantPremiere = new Gson().fromJson(jo.optJSONObject("instantPremiere").toString(), instantPremiere.class);
                            ((RadioFragment) MainActivity.RadioStack.getFirst()).resetShareFirst(instantPremiere);
                        } else {
                            ((RadioFragment) MainActivity.RadioStack.getFirst()).resetShareFirst(null);
                        }

                        // News only opens a dialog when present. Unlike live, vote and premiere,
                        // its absence changes nothing.
                        if (jo.has("instantNews") && jo.get("instantNews") instanceof JSONObject) {
                            instantNews instantNews = new Gson().fromJson(String.valueOf(jo.optJSONObject("instantNews")), instantNews.class);
                            SocketDialog.showInstance(activity, instantNews);
                        }
                    }

                }
                break;

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches the station either as a whole member of a semicolon-separated list or as the entire
     * string. For example, "1;3" contains "3", but "13" does not contain "3", and "1;3" matches
     * "1;3" through equals.
     */
    private boolean isContainStation(String originalString, String targetString) {
        if (originalString.contains(";")) {
            List<String> list = Arrays.asList(originalString.split(";"));
            if (list.contains(targetString)) {
                return true;
            }
        }
        if (originalString.equals(targetString)) {
            return true;
        } else {
            return false;
        }
    }

    private class pingServerRun implements Runnable {
        // The connection this heartbeat was started for; it ends once that connection is gone.
        private final DataOutputStream stream = write;

        /**
         * Every 30 seconds sends a one-byte body, 0x01, framed like any other message. The outer
         * loop means a failed send is only printed and the next sleep follows. The return in the
         * inner loop is the only way out.
         */
        public void run() {
            byte[] data = new byte[]{0x01};
            while (true) {
                try {
                    while (true) {
                        Thread.sleep(30000);
                        // Ends when this connection is released (write is null) or replaced by a
                        // new one (write is a different stream).
                        if (write == null || write != stream) return;
                        sendMsg(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }


}
