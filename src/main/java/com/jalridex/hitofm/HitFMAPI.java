/*
 * Wraps the radio app's HTTP API as a set of nested AsyncTask classes, each posting form fields to
 * one endpoint under a configurable base URL. The reply comes back as a JSONObject, where the code
 * "500" marks the success branch. Depending on the task, the result is returned to the caller,
 * written into local SQLite tables through SQLiteTool, stored in the "record" SharedPreferences,
 * or some mix of these. Sync tasks send a last-update time kept in those preferences and store a
 * new one after a successful reply. On the main thread, onPostExecute usually refreshes the
 * fragment at the head of one of MainActivity's static stacks or shows a dialog. Tasks that cast
 * their Context need a FragmentActivity, and several need a MainActivity.
 */
package com.jalridex.hitofm;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.jalridex.SQLite.SQLiteTool;
import com.jalridex.hitofm.Model.instantNews;
import com.jalridex.hitofm.Model.instantPremiere;
import com.jalridex.hitofm.Model.instantPremiereEvent;
import com.jalridex.hitofm.Tools.DialogTools;
import com.jalridex.hitofm.Tools.GlobeTimeService;
import com.jalridex.hitofm.dialog.EditDialog;
import com.jalridex.hitofm.dialog.EditUserInfoDialog;
import com.jalridex.hitofm.dialog.HintDialog;
import com.jalridex.hitofm.dialog.WebView_Dialog;
import com.jalridex.hitofm.dialog._500K_DownloadDialog;
import com.jalridex.hitofm.event.GiftDefaultSegEvent;
import com.jalridex.hitofm.event.VoteEvent;
import com.jalridex.hitofm.fragment.EventsListFragment;
import com.jalridex.hitofm.fragment.GiftFragment;
import com.jalridex.hitofm.fragment.MusicMainFragment;
import com.jalridex.hitofm.fragment.ProgramListFragment;
import com.jalridex.hitofm.fragment.RadioFragment;
import com.jalridex.hitofm.fragment.SettingFragment;
import com.jalridex.hitofm.fragment.StarFragment;
import com.jalridex.hitofm.fragment.VideoFragment;
import com.jalridex.json.JSONParser;
import com.jalridex.sdk.Log.OlisLog;
import com.jalridex.sdk.Tool.RecordTool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HitFMAPI {
    /**
     * Base URL for every endpoint constant below, read from the "hitfm.api" system property with a
     * built-in default. The endpoint strings are concatenated during class initialisation, so the
     * property only has an effect if it is set before HitFMAPI is first loaded.
     */
    private final static String API = System.getProperty("hitfm.api", "http://app.radio.example:8080/radio_api/index.php/");

    /**
     * Host and port published as public constants for other classes. No task in this class opens a
     * socket with them.
     */
    public final static String Socket = "app.radio.example";
    public final static int Socket_Port = 9000;

    /**
     * Each endpoint is the base URL plus a "Controller/Action" path. The public ones are readable
     * by other classes. The private ones are reached only through the tasks declared here.
     */
    private final static String CreateUser = API + "User/CreateUser";
    public final static String UpdateUser = API + "User/UpdateUser";

    private final static String GetBasicData = API + "Basic/GetBasicData";

    private final static String GetVideo = API + "Basic/GetVideo";


    private final static String GetCurrentLive = API + "Basic/GetCurrentLive";
    private final static String GetInstantVote = API + "Basic/GetInstantVote";
    private final static String LocateStation = API + "Basic/LocateStation";
    private final static String CreateLog = API + "Basic/CreateLog";

    private final static String GetNews = API + "News/GetEnableNews";
    private final static String GetNewsMsg = API + "News/GetNewsMsg";
    public final static String LeaveNewsMsg = API + "News/LeaveNewsMsg";

    private final static String GetRank = API + "Rank/GetRank";


    private final static String GetVote = API + "Rank/GetVote";
    private final static String VoteSong = API + "Rank/VoteSong";

    private final static String DoLike = API + "Like/DoLike";
    private final static String DisLike = API + "Like/DisLike";

    private final static String GetCoupon = API + "Coupon/GetCoupon";
    private final static String TakeCoupon = API + "Coupon/TakeCoupon";
    private final static String SubmitInfo = API + "Coupon/SubmitInfo";

    private final static String SendMsg = API + "Msg/SendMsg";
    private final static String GetCurrentProgramMsg = API + "Msg/GetCurrentProgramMsg";

    /**
     * Two similar pairs of actions exist: HitoEvent and HitoTakeADraw under Coupon, and the same
     * names under Draw. Each constant is used by its own task below, so changing one pair does not
     * affect the other.
     */
    private final static String HitoEvent = API + "Coupon/HitoEvent";
    private final static String HitoTakeADraw = API + "Coupon/HitoTakeADraw";

    private final static String DrawHitoEvent = API + "Draw/HitoEvent";
    private final static String DrawHitoTakeADraw = API + "Draw/HitoTakeADraw";
    private final static String DrawSubmitInfo = API + "Draw/SubmitInfo";

    public final static String GetLikeNews = API + "Like/GetLikeNews";
    public final static String GetInfo = API + "User/GetInfo";
    public final static String GetTopNews = API + "TopNews/GetTopNews";

    /**
     * Launches a CreateUserTask and returns at once. The caller does not wait for a user id to be
     * stored, so a request made right after this call may still see no "uidx" in preferences.
     */
    private static void CreateUser(Context context) {
        new CreateUserTask(context).execute();
    }

    /**
     * Refreshes the gift screen when MainActivity.GiftStack has a non-null head. The cast assumes
     * that the head of this stack is always a GiftFragment.
     */
    private static void updateGiftLayout() {
        if (MainActivity.GiftStack.getFirst() != null)
            ((GiftFragment) MainActivity.GiftStack.getFirst()).reset();
    }

    /**
     * Checks whether a station number appears in a semicolon-separated list. For example, "1;3"
     * with "3" splits into [1, 3] and returns true, while "13" with "1" has no separator and is
     * not equal, so it returns false. If a list containing ";" lacks the station, the equality
     * test still runs but matches only when station equals the whole string.
     */
    private static boolean isContainStation(String stations, String station) {
        if (stations.contains(";") && Arrays.asList(stations.split(";")).contains(station)) {
            return true;
        } else if (stations.equals(station)) {
            return true;
        }
        return false;
    }

    /**
     * Called after a news like changes. It reloads the events list and the star screen with
     * reset(false), each only when its stack head is non-null.
     */
    private static void resetNewsLike() {
        if (MainActivity.EventsListStack.getFirst() != null)
            ((EventsListFragment) MainActivity.EventsListStack.getFirst()).reset();
        if (MainActivity.StarStack.getFirst() != null)
            ((StarFragment) MainActivity.StarStack.getFirst()).reset(false);
    }

    /**
     * Program-like counterpart of resetNewsLike. It reloads the radio screen with initData(false,
     * false), the program list with reset(false), and the star screen with reset(true), each only
     * when present.
     */
    private static void resetProgramLike() {
        if (MainActivity.RadioStack.getFirst() != null)
            ((RadioFragment) MainActivity.RadioStack.getFirst()).initData(false, false);
        if (MainActivity.ProgramListStack.getFirst() != null)
            ((ProgramListFragment) MainActivity.ProgramListStack.getFirst()).reset(false);
        if (MainActivity.StarStack.getFirst() != null)
            ((StarFragment) MainActivity.StarStack.getFirst()).reset(true);
    }

    /**
     * Shows a modal reminder dialog, or does nothing when context is null. Because
     * setCancelable(false) blocks back and outside taps, the confirm button is the only way out,
     * and confirmListener, which may be null, is the only callback the caller gets.
     */
    public static void showAlert(Context context, String msg, final DialogInterface.OnClickListener confirmListener) {
        if (context != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle("提醒")
                    .setMessage(msg)
                    .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (confirmListener != null)
                                confirmListener.onClick(dialog, which);
                        }
                    });
            builder.setCancelable(false);
            builder.create().show();
        }
    }

    /**
     * Loads the messages posted to a station's current program together with related news lines,
     * merged into one list of string maps. The result reaches callers that override onPostExecute
     * or call get(), since this class's onPostExecute only calls super.
     */
    public static class GetCurrentProgramMsgTask extends AsyncTask<Void, Void, LinkedList<Map<String, String>>> {
        private String station;

        public GetCurrentProgramMsgTask(String station) {
            this.station = station;
        }

        @Override
        protected LinkedList<Map<String, String>> doInBackground(Void... arg0) {
            // Starts as an empty list. It is returned unchanged when there is no reply or the code
            // is not "500", so callers get an empty list rather than null on failure.
            LinkedList<Map<String, String>> list = new LinkedList<>();

            List<NameValuePair> value = new ArrayList<>();
            value.add(new BasicNameValuePair("station", station));

            JSONParser jsonParser = new JSONParser();
            JSONObject json = jsonParser.makeHttpRequest(GetCurrentProgramMsg, "POST", value);
            if (json != null) {
                try {
                    if (json.has("code") && json.getString("code").equals("500")) {
                        // The list is rebuilt on success. If a JSONException interrupts the loops,
                        // the entries added before it are still returned.
                        list = new LinkedList<>();
                        JSONArray data = json.getJSONArray("data");
                        JSONArray news = json.getJSONArray("news");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object = data.getJSONObject(i);
                            Map<String, String> map = new HashMap<>();
                            map.put("name", object.optString("name"));
                            map.put("head_img", object.optString("head_img"));
                            map.put("post_time", object.optString("post_time"));
                            map.put("content", object.optString("content"));
                            map.put("pidx", object.optString("pidx"));
                            map.put("is_dj", object.optString("is_dj"));
                            // addFirst reverses the server order. Data [a, b, c] ends up as [c, b,
                            // a], and every news item follows after them.
                            list.addFirst(map);
                        }
                        for (int i = 0; i < news.length(); i++) {
                            JSONObject object = news.getJSONObject(i);
                            Map<String, String> map = new HashMap<>();
                            map.put("idx", object.optString("idx"));
                            map.put("type", object.optString("type"));
                            // News entries carry idx and type instead of name, head_img and pidx.
                            // They get an empty post_time, so every entry in the merged list has
                            // that key.
                            map.put("post_time", "");
                            map.put("content", object.optString("content"));
                            list.addLast(map);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return list;
        }

        @Override
        protected void onPostExecute(LinkedList<Map<String, String>> list) {
            super.onPostExecute(list);
        }
    }

    /**************************** SendMsg_API *********************************/
    public static class SendMsgTask extends AsyncTask<Void, Void, Boolean> {
        private String uidx;
        private String station;
        private String msg;

        public SendMsgTask(String uidx, String station, String msg) {
            this.uidx = uidx;
            this.station = station;
            this.msg = msg;
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            List<NameValuePair> value = new ArrayList<>();
            value.add(new BasicNameValuePair("uidx", uidx));
            value.add(new BasicNameValuePair("station", station));
            value.add(new BasicNameValuePair("msg", msg));

            JSONParser jsonParser = new JSONParser();
            JSONObject json = jsonParser.makeHttpRequest(SendMsg, "POST", value);
            if (json != null) {
                try {
                    if (json.has("code") && json.getString("code").equals("500")) {
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean bool) {
            super.onPostExecute(bool);
        }
    }

    /**************************** CreateLog_API *********************************/
    public static class CreateLogTask extends AsyncTask<Void, Void, Void> {
        private String uidx;
        private String station;
        private String beg;
        private String end;

        public CreateLogTask(String uidx, String station, String beg, String end) {
            this.uidx = uidx;
            this.station = station;
            this.beg = beg;
            this.end = end;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            List<NameValuePair> value = new ArrayList<>();
            value.add(new BasicNameValuePair("uidx", uidx));
            value.add(new BasicNameValuePair("station", station));
            value.add(new BasicNameValuePair("beg", beg));
            value.add(new BasicNameValuePair("end", end));

            JSONParser jsonParser = new JSONParser();
            jsonParser.makeHttpRequest(CreateLog, "POST", value);
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
        }
    }

    /**************************** LocateStation_API *****************************/
    public static class LocateStationTask extends AsyncTask<Void, Void, Integer> {
        private String lat;
        private String lng;

        public LocateStationTask(String lat, String lng) {
            this.lat = lat;
            this.lng = lng;
        }

        @Override
        protected Integer doInBackground(Void... arg0) {
            List<NameValuePair> value = new ArrayList<>();
            value.add(new BasicNameValuePair("lat", lat));
            value.add(new BasicNameValuePair("lng", lng));

            JSONParser jsonParser = new JSONParser();
            JSONObject json = jsonParser.makeHttpRequest(LocateStation, "POST", value);
            if (json != null) {
                try {
                    if (json.has("code") && json.getString("code").equals("500")) {
                        return json.getJSONObject("data").getInt("station");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer i) {
            super.onPostExecute(i);
        }
    }

    /**************************** GetInstantVote_API ****************************/
    public static class GetInstantVoteTask extends AsyncTask<Void, Void, LinkedList<Map<String, String>>> {
        public GetInstantVoteTask() {
        }

        @Override
        protected LinkedList<Map<String, String>> doInBackground(Void... arg0) {
            List<NameValuePair> value = new ArrayList<>();

            JSONParser jsonParser = new JSONParser();
            JSONObject json = jsonParser.makeHttpRequest(GetInstantVote, "POST", value);
            if (json != null) {
                try {
                    if (json.has("code") && json.getString("code").equals("500")) {
                        // While mRadioService is null, station stays null. Every vote is then
                        // parsed but none can be returned, so the result is null.
                        String station = null;
                        if (MainActivity.mRadioService != null)
                            station = MainActivity.mRadioService.getChannel() + 1 + "";
                        JSONArray jsonArray = json.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            // Each vote gets a fresh list. A header map comes first, with voted
                            // "true" and sidx "-1" marking it apart from songs, followed by one
                            // map per song with voted "false". Only the first vote whose stations
                            // include the current station is returned. Any missing field throws
                            // and makes the result null.
                            LinkedList<Map<String, String>> list = new LinkedList<>();
                            Map<String, String> m = new HashMap<>();
                            m.put("vidx", object.getString("idx"));
                            m.put("voted", "true");
                            m.put("sidx", "-1");
                            m.put("begin_time", object.getString("begin_time"));
                            m.put("end_time", object.getString("end_time"));
                            m.put("stations", object.getString("stations"));
                            m.put("comment", object.getString("comment"));
                            m.put("vcount", object.getString("vcount"));
                            list.add(m);

                            JSONArray songs = object.getJSONArray("songs");
                            for (int j = 0; j < songs.length(); j++) {
                                JSONObject song = songs.getJSONObject(j);
                                Map<String, String> mm = new HashMap<>();
                                mm.put("voted", "false");
                                mm.put("vidx", song.getString("vidx"));
                                mm.put("sidx", song.getString("sidx"));
                                mm.put("song_name", song.getString("song_name"));
                                list.add(mm);
                            }
                            if (station != null && isContainStation(object.getString("stations"), station)) {
                                return list;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(LinkedList<Map<String, String>> list) {
            super.onPostExecute(list);
        }
    }

    /**************************** GetCurrentLive_API ****************************/
    public static class GetCurrentLiveTask extends AsyncTask<Void, Void, LinkedList<Map<String, String>>> {
        @Override
        protected LinkedList<Map<String, String>> doInBackground(Void... arg0) {
            List<NameValuePair> value = new ArrayList<>();

            JSONParser jsonParser = new JSONParser();
            JSONObject json = jsonParser.makeHttpRequest(GetCurrentLive, "POST", value);
            if (json != null) {
                try {
                    if (json.has("code") && json.getString("code").equals("500")) {
                        String station = null;
                        if (MainActivity.mRadioService != null)
                            station = MainActivity.mRadioService.getChannel() + 1 + "";
                        LinkedList<Map<String, String>> list = new LinkedList<>();
                        JSONArray jsonArray = json.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // One list is reused for every show and cleared at the start of each
                            // iteration, so a non-matching show parsed earlier leaves nothing
                            // behind in the returned list.
                            list.clear();
                            JSONObject object = jsonArray.getJSONObject(i);
                            Map<String, String> map = new HashMap<>();
                            map.put("idx", object.getString("idx"));
                            map.put("stream_url", object.getString("stream_url"));
                            map.put("title", object.getString("title"));
                            map.put("begin_time", object.getString("begin_time"));
                            map.put("end_time", object.getString("end_time"));
                            map.put("broadcasting", object.getString("broadcasting"));
                            map.put("create_idx", object.getString("create_idx"));
                            map.put("stations", object.getString("stations"));
                            list.add(map);

                            // Extra streams are numbered from 2: stream_url2/title2,
                            // stream_url3/title3, and so on, until a stream_urlk key is missing.
                            // Empty URLs are skipped but the count still advances. For example,
                            // stream_url2 "" and stream_url3 "x" give one extra entry, taken from
                            // k = 3. A stream_urlk without a matching titlek throws, so the whole
                            // task returns null.
                            int k = 2;
                            while (object.has("stream_url" + k)) {
                                String url = object.getString("stream_url" + k);
                                if (!url.equals("")) {
                                    Map<String, String> m = new HashMap<>();
                                    m.put("stream_url", url);
                                    m.put("title", object.getString("title" + k));
                                    list.add(m);
                                }
                                k++;
                            }

                            if (station != null && isContainStation(object.getString("stations"), station)) {
                                return list;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(LinkedList<Map<String, String>> list) {
            super.onPostExecute(list);
        }
    }

    /**************************** SubmitInfo_API ********************************/
    public static class SubmitInfoTask extends AsyncTask<Void, Void, Boolean> {
        private Context context;
        private String uidx;
        private String cidx;
        private String hidx;
        private String name;
        private String contact;

        public SubmitInfoTask(Context context, String uidx, String cidx, String hidx, String name, String contact) {
            this.context = context;
            this.uidx = uidx;
            this.cidx = cidx;
            this.hidx = hidx;
            this.name = name;
            this.contact = contact;
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            // The request runs only when checkNoInternetDialog returns true. Otherwise the task
            // returns false without touching the network or the database. The cast requires
            // context to be a FragmentActivity.
            if (new DialogTools().checkNoInternetDialog((FragmentActivity) context)) {
                List<NameValuePair> value = new ArrayList<>();
                value.add(new BasicNameValuePair("uidx", uidx));
                value.add(new BasicNameValuePair("cidx", cidx));
                value.add(new BasicNameValuePair("hidx", hidx));
                value.add(new BasicNameValuePair("name", name));
                value.add(new BasicNameValuePair("contact", contact));

                JSONParser jsonParser = new JSONParser();
                JSONObject json = jsonParser.makeHttpRequest(SubmitInfo, "POST", value);
                // The database tool is opened before the reply is checked. That is why both
                // branches below close it: the finally block when a reply exists, and the else
                // branch when the reply is null.
                SQLiteTool tool = new SQLiteTool(context, true);
                List<String> cond = new ArrayList<>();
                List<String> value2 = new ArrayList<>();
                if (json != null) {
                    try {
                        if (json.has("code") && json.getString("code").equals("500")) {
                            cond.add(cidx);
                            Cursor cursor = tool.selectRawQuery("select idx from coupon where idx = ?", cond);
                            // The local row is updated only if coupon cidx exists locally. The
                            // task still returns true on code "500" even when no row matched.
                            if (cursor.moveToNext()) {
                                value2.add("1");
                                int id = tool.update("coupon", "isSubmitInfo", value2, "idx = ?", cond);
                                Log.e("updateSubmitInfo id", cursor.getString(0) + ":" + id);
                            }
                            cursor.close();
                            return true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        tool.close();
                    }
                } else {
                    tool.close();
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean bool) {
            super.onPostExecute(bool);
            // The gift screen is refreshed whatever the outcome, so a failed submit also redraws
            // it.
            updateGiftLayout();
        }
    }

    /**************************** TakeCoupon_API ********************************/
    public static class TakeCouponTask extends AsyncTask<Void, Void, Boolean> {
        private Context context;
        private String uidx, cidx, hidx;
        private EditDialog editDialog;
        private Map<String, String> item;
        /**
         * code, msg and url are set from the reply during doInBackground and read in
         * onPostExecute. code stays 0 when no listed code arrives, and msg and url stay null
         * unless their own branch ran.
         */
        public int code;
        public String msg, url;
        /**
         * cd is the coupon cooldown given in minutes as a decimal string. It is parsed only after
         * a draw that did not win, to compute the next allowed time.
         */
        private String cd;

        public TakeCouponTask(Context context, String uidx, String cidx, String cd, Map<String, String> item) {
            this.context = context;
            this.uidx = uidx;
            this.cidx = cidx;
            this.cd = cd;
            this.item = item;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created and shown on the main thread before the request starts, and
            // kept so onPostExecute can reuse it. The show call casts context to MainActivity, so
            // the task cannot be started from another activity.
            editDialog = new EditDialog("", "");
            editDialog.setOnListener(new EditDialog.OnListener() {
                @Override
                public void customLayout() {
                    editDialog.setHint("抽獎中，請稍後...");
                }
            });
            editDialog.show(((MainActivity) context).getSupportFragmentManager(), "EditDialog");
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            if (new DialogTools().checkNoInternetDialog((FragmentActivity) context)) {
                List<NameValuePair> value = new ArrayList<>();
                value.add(new BasicNameValuePair("uidx", uidx));
                value.add(new BasicNameValuePair("cidx", cidx));
                // A fixed version field is sent with every draw request alongside the user and
                // coupon ids.
                value.add(new BasicNameValuePair("version", "20180328"));

                JSONParser jsonParser = new JSONParser();
                JSONObject json = jsonParser.makeHttpRequest(TakeCoupon, "POST", value);
                SQLiteTool tool = new SQLiteTool(context, true);
                List<String> cond = new ArrayList<>();
                List<String> value2 = new ArrayList<>();
                if (json != null) {
                    try {
                        if (json.has("code")) {
                            if (json.getString("code").equals("500")) {
                                boolean isHit = false;
                                code = 500;
                                JSONObject data = json.getJSONObject("data");
                                // hidx is replaced by the server's hit_idx, so the contact form
                                // opened after a win carries the id of this draw.
                                hidx = data.getString("hit_idx");
                                value2.add(data.getString("hit_idx"));
                                value2.add(data.getString("hit"));
                                cond.add(cidx);
                                // value2 holds hit_idx then hit, matching the column order
                                // "hit_idx,hit", and cond holds the coupon id used by "idx = ?".
                                if (data.getString("hit").equals("1")) {
                                    int id = tool.update("coupon", "hit_idx,hit", value2, "idx = ?", cond);
                                    Log.e("updateTakeCoupon id", cidx + ":" + id);
                                } else {
                                    // After a miss, the next allowed time is now plus cd minutes.
                                    // For example, cd "1.5" gives 1.5 × 60 = 90 seconds. That
                                    // value is formatted by GlobeTimeService and appended as the
                                    // third value, matching the nextTime column.
                                    Calendar c = Calendar.getInstance();
                                    c.add(Calendar.SECOND, (int) (Float.parseFloat(cd) * 60));
                                    value2.add(GlobeTimeService.getGlobalTime(c.getTimeInMillis()));
                                    int id = tool.update("coupon", "hit_idx,hit,nextTime", value2, "idx = ?", cond);
                                    Log.e("updateTakeCoupon id", cidx + ":" + id);
                                }
                                try {
                                    // Waits 2 seconds after the local update and before returning
                                    // the result, which keeps the waiting dialog on screen that
                                    // much longer after a successful draw. An interruption is
                                    // printed and ignored.
                                    Thread.sleep(2000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                isHit = data.getString("hit").equals("1");
                                return isHit;
                            } else if (json.getString("code").equals("497")) {
                                code = 497;
                                return false;
                            } else if (json.getString("code").equals("495")) {
                                code = 495;
                                msg = json.getString("msg");
                                return false;
                            } else if (json.getString("code").equals("205")) {
                                code = 205;
                                url = json.optString("url");
                                return false;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        tool.close();
                    }
                } else {
                    tool.close();
                }
            }
            // Null means no decision was reached: the internet check failed, there was no reply,
            // the code was missing or unlisted, or parsing threw. onPostExecute then only
            // dismisses the dialog.
            return null;
        }

        @Override
        protected void onPostExecute(Boolean isHit) {
            super.onPostExecute(isHit);

            // The null case must be tested first. Unboxing a null Boolean in the isHit branch
            // below would throw.
            if (isHit == null) {
                editDialog.dismissAllowingStateLoss();
            } else if (code == 500) {
                // On a win, the dialog turns into the contact form, carrying uidx, cidx, the new
                // hidx and item for the later submit. The coupon list is also reloaded from the
                // server.
                if (isHit) {
                    editDialog.setSubmitInfoMode("恭喜您中獎囉！", "請輸入真實聯絡資料，\n以便我們與您連繫，感謝！", "送出", uidx, cidx, hidx, item);
                    new GetCouponTask(context).execute();
                } else {
                    editDialog.setTextMode("未中獎！", "很可惜您沒中獎，\n下次再試試手氣吧！", "確認");
                }
            } else if (code == 497) {
                editDialog.setTextMode("慢一步囉！T^T", "獎品已經全數送出了，\n下次再加把勁吧！", "確認");

                // On code 497, the local remain column of this coupon is set to "0", so the gift
                // list shows it as used up until the next sync.
                List<String> value2 = new ArrayList<>();
                value2.add("0");
                List<String> cond = new ArrayList<>();
                cond.add(cidx);
                SQLiteTool tool = new SQLiteTool(context, true);
                tool.update("coupon", "remain", value2, "idx = ?", cond);
                tool.close();
            } else if (code == 495) {
                new HintDialog(msg, "").show(((MainActivity) context).getSupportFragmentManager().beginTransaction(), "HintDialog");
                editDialog.dismissAllowingStateLoss();
            } else if (code == 205) {
                WebView_Dialog.newInfo(url).show(((MainActivity) context).getSupportFragmentManager().beginTransaction(), "WebView_Dialog");
                editDialog.dismissAllowingStateLoss();
            }

            // Runs after every branch, including the null case, so the gift screen always reflects
            // the latest local coupon data.
            updateGiftLayout();
        }
    }

    /**************************** Vote_API *****************************/
    public static class VoteSongTask extends AsyncTask<Void, Void, Boolean> {
        private Context context;
        private String uidx, vidx, sidx, score;

        public VoteSongTask(Context context, String uidx, String vidx, String sidx, String score) {
            this.context = context;
            this.uidx = uidx;
            this.vidx = vidx;
            this.sidx = sidx;
            this.score = score;
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            if (new DialogTools().checkNoInternetDialog((FragmentActivity) context)) {
                List<NameValuePair> value = new ArrayList<>();
                value.add(new BasicNameValuePair("uidx", uidx));
                value.add(new BasicNameValuePair("vidx", vidx));
                value.add(new BasicNameValuePair("sidx", sidx));
                value.add(new BasicNameValuePair("score", score));

                // Name and contact are read from preferences keyed by vote id. vidx "12" reads
                // "vote_12name" and "vote_12cell", and an empty string is sent when a key is
                // missing.
                SharedPreferences record = context.getSharedPreferences("record", Context.MODE_PRIVATE);
                value.add(new BasicNameValuePair("leaver", record.getString("vote_" + vidx + "name", "")));
                value.add(new BasicNameValuePair("contact", record.getString("vote_" + vidx + "cell", "")));

                JSONParser jsonParser = new JSONParser();
                JSONObject json = jsonParser.makeHttpRequest(VoteSong, "POST", value);
                SQLiteTool tool = new SQLiteTool(context, true);
                List<String> value2 = new ArrayList<>();
                List<String> cond = new ArrayList<>();
                if (json != null) {
                    try {
                        if (json.has("code") && json.getString("code").equals("500")) {
                            // Score "1" is stored as "true" and any other score as "false". The
                            // row is matched on both vidx and sidx, so nothing changes locally if
                            // that pair has not been synced yet.
                            value2.add(score.equals("1") ? "true" : "false");
                            cond.add(vidx);
                            cond.add(sidx);
                            int id = tool.update("VoteSong", "likeOrNot", value2, "vidx = ? and sidx = ?", cond);
                            Log.e("updateVoteSongToSQL id", id + "");
                            return true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        tool.close();
                    }
                } else {
                    tool.close();
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean bool) {
            super.onPostExecute(bool);

            // The music screen is refreshed with reset(false) whatever the result.
            if (MainActivity.MusicMainStack.getFirst() != null)
                ((MusicMainFragment) MainActivity.MusicMainStack.getFirst()).reset(false);
        }
    }

    /**
     * Uses the same VoteSong endpoint as VoteSongTask but sends no name or contact. It writes
     * nothing locally, refreshes no screen, and yields true only for code "500".
     */
    public static class InstantVoteSongTask extends AsyncTask<Void, Void, Boolean> {
        private Context context;
        private String uidx, vidx, sidx, score;

        public InstantVoteSongTask(Context context, String uidx, String vidx, String sidx, String score) {
            this.context = context;
            this.uidx = uidx;
            this.vidx = vidx;
            this.sidx = sidx;
            this.score = score;
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            if (new DialogTools().checkNoInternetDialog((FragmentActivity) context)) {
                List<NameValuePair> value = new ArrayList<>();
                value.add(new BasicNameValuePair("uidx", uidx));
                value.add(new BasicNameValuePair("vidx", vidx));
                value.add(new BasicNameValuePair("sidx", sidx));
                value.add(new BasicNameValuePair("score", score));

                JSONParser jsonParser = new JSONParser();
                JSONObject json = jsonParser.makeHttpRequest(VoteSong, "POST", value);
                if (json != null) {
                    try {
                        if (json.has("code") && json.getString("code").equals("500")) {
                            return true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean bool) {
            super.onPostExecute(bool);
        }
    }

    /**
     * Syncs vote lists and their songs into the Vote, VoteSong and Song tables. Afterwards it
     * refreshes the music screen.
     */
    public static class GetVoteTask extends AsyncTask<Void, Void, Void> {
        private Context context;

        public GetVoteTask(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            SharedPreferences record = context.getSharedPreferences("record", Context.MODE_PRIVATE);

            List<NameValuePair> value = new ArrayList<>();
            // A stored vcount of -1 means no vote sync has completed yet, so a fixed early
            // timestamp is sent as "update". Otherwise the stored GetVoteDate is sent, falling
            // back to that same early timestamp.
            int vcount = record.getInt("vcount", -1);
            String date = "1989-09-09 00:00:00";
            if (vcount != -1)
                date = record.getString("GetVoteDate", date);
            value.add(new BasicNameValuePair("update", date));

            JSONParser jsonParser = new JSONParser();
            JSONObject json = jsonParser.makeHttpRequest(GetVote, "POST", value);
            SQLiteTool tool = new SQLiteTool(context, true);
            tool.beginBatch();
            List<String> cond = new ArrayList<>();
            List<String> value2 = new ArrayList<>();
            List<String> value3 = new ArrayList<>();
            if (json != null) {
                try {
                    if (json.has("code") && json.getString("code").equals("500")) {
                        JSONArray jsonArray = json.getJSONArray("data");
                        // Vote and VoteSong are emptied before inserting, so a successful reply
                        // replaces them wholly. Song rows are only updated or inserted, never
                        // deleted.
                        tool.delete("Vote", null, null);
                        tool.delete("VoteSong", null, null);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            cond.clear();
                            cond.add(obj.getString("idx"));
                            value3.clear();
                            value3.add(obj.getString("idx"));
                            value3.add(obj.getString("type"));
                            value3.add(obj.getString("begin_time"));
                            value3.add(obj.getString("end_time"));
                            // vcount is overwritten for each vote, so after the loop it holds the
                            // last vote's count. commit writes synchronously on this background
                            // thread.
                            record.edit().putInt("vcount", obj.getInt("vcount")).commit();

                            long id = tool.insert("Vote", "idx,type,begin_time,end_time", value3);
                            Log.e("saveVoteToSQL id", id + "");

                            JSONArray songs = obj.getJSONArray("songs");
                            for (int j = 0; j < songs.length(); j++) {
                                // The column list grows in step with value3: five base columns,
                                // then image_url_s and image_url when the song has image_name,
                                // then audio_url when present. The image pair is read from
                                // image_url_s and image_url even though the check tests
                                // image_name.
                                String type = "idx,name,singer,album,publisher";
                                JSONObject song = songs.getJSONObject(j);
                                cond.clear();
                                cond.add(song.getString("sidx"));
                                Cursor cursor = tool.selectRawQuery("select idx from Song where idx = ?", cond);
                                value3.clear();
                                value3.add(song.getString("sidx"));
                                value3.add(song.getString("name"));
                                value3.add(song.getString("singer"));
                                value3.add(song.getString("album"));
                                value3.add(song.getString("publisher"));
                                if (song.has("image_name")) {
                                    type = "idx,name,singer,album,publisher,image_url_s,image_url";
                                    value3.add(song.getString("image_url_s"));
                                    value3.add(song.getString("image_url"));
                                }
                                // Each song's web_url is kept in preferences as "sidx_" plus its
                                // id, so sidx 40 becomes "sidx_40". The value is empty when the
                                // field is absent.
                                context.getSharedPreferences("record", Context.MODE_PRIVATE)
                                        .edit().putString("sidx_" + song.optString("sidx"), song.optString("web_url")).apply();
                                if (song.has("audio_url")) {
                                    type += ",audio_url";
                                    value3.add(song.getString("audio_url"));
                                }
                                if (cursor.moveToNext()) {
                                    value2.clear();
                                    value2.add(cursor.getString(0));
                                    int id2 = tool.update("Song", type, value3, "idx = ?", value2);
                                    Log.e("updateSongToSQL id", cursor.getString(0) + ":" + id2);
                                } else {
                                    long id2 = tool.insert("Song", type, value3);
                                    Log.e("saveSongToSQL id", id2 + "");
                                }
                                cursor.close();
                                value3.clear();
                                value3.add(song.getString("vidx"));
                                value3.add(song.getString("sidx"));
                                value3.add(song.getString("order"));
                                // order is bracketed because ORDER is an SQL keyword. Each song
                                // adds one VoteSong row linking it to its vote with its position.
                                long id2 = tool.insert("VoteSong", "vidx,sidx,[order]", value3);
                                Log.e("saveVoteSongToSQL id", id2 + "");
                            }
                        }
                        // The sync time is stored only after every vote has been parsed. A JSON
                        // error skips this step, so the next run sends the older date again.
                        context.getSharedPreferences("record", Context.MODE_PRIVATE)
                                .edit().putString("GetVoteDate", GlobeTimeService.getGlobalTime(-1)).commit();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // endBatch always comes before close, whether or not a reply arrived, so each
                    // beginBatch is matched on every path.
                    tool.endBatch();
                    tool.close();
                }
            } else {
                tool.endBatch();
                tool.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            if (MainActivity.MusicMainStack.getFirst() != null)
                ((MusicMainFragment) MainActivity.MusicMainStack.getFirst()).reset(false);
        }
    }

    /**************************** GetCoupon_API ********************************/
    public static class GetCouponTask extends AsyncTask<Void, Void, Void> {
        private Context context;

        public GetCouponTask(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            if (new DialogTools().checkNoInternetDialog((FragmentActivity) context)) {
                List<NameValuePair> value = new ArrayList<>();

                JSONParser jsonParser = new JSONParser();
                JSONObject json = jsonParser.makeHttpRequest(GetCoupon, "POST", value);
                SQLiteTool tool = new SQLiteTool(context, true);
                tool.beginBatch();
                List<String> cond = new ArrayList<>();
                List<String> value2 = new ArrayList<>();
                List<String> value3 = new ArrayList<>();
                if (json != null) {
                    try {
                        if (json.has("code") && json.getString("code").equals("500")) {
                            LinkedList<String> list = new LinkedList<>();
                            JSONArray data = json.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject object = data.getJSONObject(i);
                                // limit is bracketed because LIMIT is an SQL keyword. The column
                                // order here must stay aligned with the values added to value3
                                // below.
                                String type = "idx,type,title,content,[limit],remain,create_time,begin_time,end_time,cd";
                                value3.clear();
                                value3.add(object.getString("idx"));
                                value3.add(object.getString("type"));
                                value3.add(object.getString("title"));
                                // One fixed phrase in the content is replaced by another before
                                // the content is stored.
                                value3.add(object.getString("content").replace("Apple官方", "Google官方"));
                                // The literal string "null" for limit, remain or cd is stored as
                                // "0", so later numeric reads get a number.
                                value3.add(object.getString("limit").equals("null") ? "0" : object.getString("limit"));
                                value3.add(object.getString("remain").equals("null") ? "0" : object.getString("remain"));
                                value3.add(object.getString("create_time"));
                                value3.add(object.getString("begin_time"));
                                value3.add(object.getString("end_time"));
                                value3.add(object.getString("cd").equals("null") ? "0" : object.getString("cd"));
                                // The image_name and coupon_name columns are filled from image_url
                                // and coupon_url when image_url is present. A coupon with
                                // image_url but no coupon_url throws and ends the sync.
                                if (object.has("image_url") && object.getString("image_url") != null) {
                                    type += ",image_name" + ",coupon_name";
                                    value3.add(object.getString("image_url"));
                                    value3.add(object.getString("coupon_url"));
                                }
                                list.add(object.getString("idx"));
                                cond.clear();
                                cond.add(object.getString("idx"));
                                Cursor cursor = tool.selectRawQuery("select idx,type from coupon where idx = ?", cond);
                                if (cursor.moveToNext()) {
                                    value2.clear();
                                    value2.add(cursor.getString(0));
                                    int id = tool.update("coupon", type, value3, "idx = ?", value2);
                                    Log.e("updateCouponToSQL id", cursor.getString(0) + ":" + id + "");
                                } else {
                                    long id = tool.insert("coupon", type, value3);
                                    Log.e("saveCouponToSQL id", id + "");
                                }
                                cursor.close();
                            }
                            // remove local coupons that are no longer returned by the server
                            Cursor cursor = tool.selectRawQuery("select idx from coupon", null);
                            // A local id is kept if it appears in the server list; the labelled
                            // continue then skips the delete for it. For example, server ids [1,
                            // 2] with local rows [1, 2, 5] deletes only row 5. An empty server
                            // list deletes every local coupon.
                            Outer:
                            while (cursor.moveToNext()) {
                                for (String id : list) {
                                    if (id.equals(cursor.getString(0)))
                                        continue Outer;
                                }
                                tool.delete("coupon", "idx = " + cursor.getString(0), null);
                            }
                            cursor.close();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        tool.endBatch();
                        tool.close();
                    }
                } else {
                    tool.endBatch();
                    tool.close();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            // Redraws the gift screen after every run, even if the sync was skipped or failed.
            if (MainActivity.GiftStack.getFirst() != null)
                ((GiftFragment) MainActivity.GiftStack.getFirst()).reset();
        }
    }

    /**************************** GetVideo_API ********************************/
    public static class GetVideoTask extends AsyncTask<Void, Void, Void> {
        private Context context;
        private int type;
        private int start;

        public GetVideoTask(Context context, int type, int start) {
            this.context = context;
            this.type = type;
            this.start = start;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            List<NameValuePair> value = new ArrayList<>();
            // Only the first page sends the stored GetVideoDate. For example, start 0 sends the
            // last sync time, while start 20 always sends the fixed early timestamp, asking for
            // everything from that offset.
            value.add(new BasicNameValuePair("update", start == 0 ? context.getSharedPreferences("record", Context.MODE_PRIVATE).getString("GetVideoDate", "1989-09-09 00:00:00") : "1989-09-09 00:00:00"));
            value.add(new BasicNameValuePair("type", String.valueOf(type)));
            value.add(new BasicNameValuePair("start", String.valueOf(start)));

            JSONParser jsonParser = new JSONParser();
            JSONObject json = jsonParser.makeHttpRequest(GetVideo, "POST", value);
            SQLiteTool tool = new SQLiteTool(context, true);
            tool.beginBatch();
            List<String> cond = new ArrayList<>();
            List<String> value2 = new ArrayList<>();
            List<String> value3 = new ArrayList<>();
            if (json != null) {
                try {
                    if (json.has("code") && json.getString("code").equals("500")) {
                        JSONArray jsonArray = json.getJSONArray("data");
                        // Clearing only on the first page lets later pages add to the rows it
                        // loaded. Clearing on every page would keep just the last page.
                        if (start == 0) {
                            tool.delete("Video", null, null);
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            cond.clear();
                            cond.add(jsonObject.getString("idx"));
                            Cursor cursor = tool.selectRawQuery("select idx from Video where idx = ?", cond);
                            value3.clear();
                            value3.add(jsonObject.getString("idx"));
                            value3.add(jsonObject.getString("u2_url"));
                            value3.add(jsonObject.getString("title"));
                            value3.add(jsonObject.getString("content"));
                            value3.add(jsonObject.getString("type"));
                            value3.add(jsonObject.getString("publish_time"));
                            value3.add(jsonObject.getString("image_url"));
                            if (cursor.moveToNext()) {
                                value2.clear();
                                value2.add(cursor.getString(0));
                                int id = tool.update("Video", "idx,u2_url,title,content,type,publish_time,image_url", value3, "idx = ?", value2);
                                Log.e("updateVideoToSQL id", cursor.getString(0) + ":" + id);
                            } else {
                                long id = tool.insert("Video", "idx,u2_url,title,content,type,publish_time,image_url", value3);
                                Log.e("saveVideoToSQL id", id + "");
                            }
                            cursor.close();
                        }
                        // The sync date is recorded only for the first page, so loading further
                        // pages does not move the refresh point.
                        if (start == 0) {
                            context.getSharedPreferences("record", Context.MODE_PRIVATE)
                                    .edit().putString("GetVideoDate", GlobeTimeService.getGlobalTime(-1)).commit();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    tool.endBatch();
                    tool.close();
                }
            } else {
                tool.endBatch();
                tool.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            if (MainActivity.VideoStack.getFirst() != null)
                ((VideoFragment) MainActivity.VideoStack.getFirst()).reset();
        }
    }

    /**************************** BasicData_API ********************************/
    static class GetBasicDataTask extends AsyncTask<Void, Void, Map<String, Object>> {
        private Context context;
        /**
         * Filled from "instantnews" during doInBackground when the key exists, and left null
         * otherwise. It can be read once the task has run.
         */
        public instantNews mInstantNews;

        GetBasicDataTask(Context context) {
            this.context = context;
        }

        @Override
        protected Map<String, Object> doInBackground(Void... arg0) {
            // This call only starts another task. The request below does not wait for a user id.
            CreateUser(context);

            List<NameValuePair> value = new ArrayList<>();
            value.add(new BasicNameValuePair("update", context.getSharedPreferences("record", Context.MODE_PRIVATE).getString("GetBasicDataDate", "1989-09-09 00:00:00")));

            JSONParser jsonParser = new JSONParser();
            JSONObject json = jsonParser.makeHttpRequest(GetBasicData, "POST", value);
            SQLiteTool tool = new SQLiteTool(context, true);
            tool.beginBatch();
            List<String> cond = new ArrayList<>();
            List<String> value2 = new ArrayList<>();
            List<String> value3 = new ArrayList<>();
            if (json != null) {
                try {
                    // A missing code is treated as "0", which fails the success test below.
                    String code = json.has("code") ? json.getString("code") : "0";
                    if ("500".equals(code)) {
                        JSONObject data = json.getJSONObject("data");
                        // Vote flags go into RecordTool's preferences before VoteEvent is posted.
                        // apply updates the in-memory values before returning, so subscribers
                        // reading them see the new values.
                        RecordTool.getRecord(context).edit()
                                .putBoolean("has_vote", data.optBoolean("has_vote", false))
                                .putString("vote_hint_text", data.optString("vote_hint_text"))
                                .putString("vote_bar_title", data.optString("vote_bar_title", "百首單曲加碼"))
                                .apply();
                        EventBus.getDefault().post(new VoteEvent());

                        if (data.has("search_song")) {
                            context.getSharedPreferences("record", Context.MODE_PRIVATE).edit()
                                    .putString("search_song", data.optString("search_song"))
                                    .apply();
                        }

                        // Each section is guarded by has plus an instanceof check, so a missing
                        // key or a non-array value skips only that section.
                        if (data.has("dj") && data.get("dj") instanceof JSONArray) {
                            JSONArray dj = data.getJSONArray("dj");
                            for (int i = 0; i < dj.length(); i++) {
                                JSONObject object = dj.getJSONObject(i);
                                cond.clear();
                                cond.add(object.getString("idx"));
                                Cursor cursor = tool.selectRawQuery("select idx from DJ where idx = ?", cond);
                                value3.clear();
                                value3.add(object.getString("idx"));
                                value3.add(object.getString("created_uidx"));
                                value3.add(object.getString("last_modified_uidx"));
                                value3.add(object.getString("name"));
                                value3.add(object.getString("introduction"));
                                value3.add(object.getString("image_name"));
                                value3.add(object.getString("fb_fans_link"));
                                value3.add(object.getString("weight"));
                                value3.add(object.getString("enable"));
                                value3.add(object.getString("image_url"));
                                // An existing DJ row with the same idx is updated; otherwise a new
                                // row is inserted. The values follow the column list's order.
                                if (cursor.moveToNext()) {
                                    value2.clear();
                                    value2.add(cursor.getString(0));
                                    int id = tool.update("DJ", "idx,created_uidx,last_modified_uidx,name,introduction,image_name,fb_fans_link,weight,enable,image_url", value3, "idx = ?", value2);
                                    Log.e("updateDJToSQL id", cursor.getString(0) + ":" + id);
                                } else {
                                    long id = tool.insert("DJ", "idx,created_uidx,last_modified_uidx,name,introduction,image_name,fb_fans_link,weight,enable,image_url", value3);
                                    Log.e("saveDJToSQL id", id + "");
                                }

                                cursor.close();
                            }
                        }

                        if (data.has("program") && data.get("program") instanceof JSONArray) {
                            JSONArray program = data.getJSONArray("program");
                            for (int i = 0; i < program.length(); i++) {
                                JSONObject object = program.getJSONObject(i);
                                cond.clear();
                                cond.add(object.getString("idx"));
                                Cursor cursor = tool.selectRawQuery("select idx from Program where idx = ?", cond);
                                value3.clear();
                                value3.add(object.getString("idx"));
                                value3.add(object.getString("created_uidx"));
                                value3.add(object.getString("last_modified_uidx"));
                                value3.add(object.getString("name"));
                                value3.add(object.getString("introduction"));
                                // JSON names differ from column names here: DJidxs goes into DJidx
                                // and fb_fans_link into fan_page. Only position in value3 links a
                                // value to its column.
                                value3.add(object.getString("DJidxs"));
                                value3.add(object.getString("fb_fans_link"));
                                value3.add(object.getString("enable"));
                                if (cursor.moveToNext()) {
                                    value2.clear();
                                    value2.add(cursor.getString(0));
                                    int id = tool.update("Program", "idx,created_uidx,last_modified_uidx,name,introduction,DJidx,fan_page,enable", value3, "idx = ?", value2);
                                    Log.e("updateProgramToSQL id", cursor.getString(0) + ":" + id);
                                } else {
                                    long id = tool.insert("Program", "idx,created_uidx,last_modified_uidx,name,introduction,DJidx,fan_page,enable", value3);
                                    Log.e("saveProgramToSQL id", id + "");
                                }
                                cursor.close();
                            }
                        }

                        if (data.has("program_item") && data.get("program_item") instanceof JSONArray) {
                            JSONArray program_item = data.getJSONArray("program_item");
                            for (int i = 0; i < program_item.length(); i++) {
                                JSONObject object = program_item.getJSONObject(i);
                                cond.clear();
                                cond.add(object.getString("idx"));
                                Cursor cursor = tool.selectRawQuery("select idx from ProgramItem where idx = ?", cond);
                                value3.clear();
                                value3.add(object.getString("idx"));
                                value3.add(object.getString("pidx"));
                                value3.add(object.getString("DJidxs"));
                                value3.add(object.getString("begin_time"));
                                value3.add(object.getString("end_time"));
                                value3.add(object.getString("station"));
                                if (cursor.moveToNext()) {
                                    value2.clear();
                                    value2.add(cursor.getString(0));
                                    int id = tool.update("ProgramItem", "idx,pidx,DJidx,begin_time,end_time,station", value3, "idx = ?", value2);
                                    Log.e("updatePIToSQL id", cursor.getString(0) + ":" + id);
                                } else {
                                    long id = tool.insert("ProgramItem", "idx,pidx,DJidx,begin_time,end_time,station", value3);
                                    Log.e("savePIToSQL id", id + "");
                                }
                                cursor.close();
                            }
                        }

                        if (data.has("info") && data.get("info") instanceof JSONObject) {
                            JSONObject info = data.getJSONObject("info");
                            value3.clear();
                            value3.add(info.getString("idx"));
                            value3.add(info.getString("fanpage"));
                            value3.add(info.getString("contact1"));
                            value3.add(info.getString("contact2"));
                            value3.add(info.getString("contact3"));
                            value3.add(info.getString("contact4"));
                            value3.add(info.getString("sms"));
                            value3.add(info.getString("email"));
                            value3.add(info.getString("image_url"));
                            value3.add(info.getString("audio_url"));
                            // The info table holds one row: it is cleared, then the new row is
                            // inserted. contact5 is kept in preferences rather than in the table.
                            tool.delete("info", null, null);
                            long id = tool.insert("info", "idx,fanpage,contact1,contact2,contact3,contact4,sms,email,image_url,audio_url", value3);
                            Log.e("saveInfoToSQL id", id + "");
                            context.getSharedPreferences("record", Context.MODE_PRIVATE).edit().putString("contact5", info.getString("contact5")).apply();
                        }

                        if (data.has("advertisement") && data.get("advertisement") instanceof JSONArray) {
                            // The advertisement table is rebuilt from scratch. Extra fields go
                            // into preferences keyed by the new row id; for example, id 3 gives
                            // "ADidx_3", "AD_3", "ADtype_3", "ADtarget_idx_3" and
                            // "ADtarget_url_3".
                            tool.delete("advertisement", null, null);
                            JSONArray advertisement = data.getJSONArray("advertisement");
                            for (int i = 0; i < advertisement.length(); i++) {
                                JSONObject object = advertisement.getJSONObject(i);
                                value3.clear();
                                value3.add(object.getString("show_type"));
                                value3.add(object.getString("location_type"));
                                value3.add(object.getString("station"));
                                value3.add(object.getString("begin_time"));
                                value3.add(object.getString("end_time"));
                                value3.add(object.getString("show_time"));
                                value3.add(object.getString("link"));
                                value3.add(object.getString("enable"));
                                value3.add(object.getString("banner_url"));
                                value3.add(object.getString("image_url"));
                                long id = tool.insert("advertisement", "show_type,location_type,station,begin_time,end_time,show_time,link,enable,banner_url,image_url", value3);
                                OlisLog.e("saveAdvertisement id", id + "");
                                context.getSharedPreferences("record", Context.MODE_PRIVATE)
                                        .edit()
                                        .putString("ADidx_" + id, object.optString("idx"))
                                        .putString("AD_" + id, object.optString("name"))
                                        .putString("ADtype_" + id, object.optString("type"))
                                        .putString("ADtarget_idx_" + id, object.optString("target_idx"))
                                        .putString("ADtarget_url_" + id, object.optString("target_url"))
                                        .apply();
                            }
                        }

                        // default_coupon is posted as a GiftDefaultSegEvent. optInt gives 0 when
                        // the value is not a number.
                        if (data.has("default_coupon") && data.get("default_coupon") != null) {
                            EventBus.getDefault().post(new GiftDefaultSegEvent(data.optInt("default_coupon")));
                        }

                        // The new sync date is stored after the table sections but before hlsurl,
                        // instantPremiere, instantnews, popup and head_news are read. A JSON error
                        // in those later parts still leaves the new date in place.
                        context.getSharedPreferences("record", Context.MODE_PRIVATE)
                                .edit().putString("GetBasicDataDate", GlobeTimeService.getGlobalTime(-1)).apply();

                        // Keys "1" to "5" map to hlsurl1 to hlsurl5, with an empty string for any
                        // missing key. This is the same mapping GetHLS uses.
                        if (data.has("hlsurl") && data.getJSONObject("hlsurl") != null) {
                            JSONObject hlsurl = data.getJSONObject("hlsurl");
                            context.getSharedPreferences("record", Context.MODE_PRIVATE)
                                    .edit()
                                    .putString("hlsurl1", hlsurl.optString("1"))
                                    .putString("hlsurl2", hlsurl.optString("2"))
                                    .putString("hlsurl3", hlsurl.optString("3"))
                                    .putString("hlsurl4", hlsurl.optString("4"))
                                    .putString("hlsurl5", hlsurl.optString("5"))
                                    .apply();
                        }

                        if (data.has("instantPremiere") && data.get("instantPremiere") instanceof JSONObject) {
                            // A sticky post keeps the event available to subscribers that register
                            // after this point.
                            EventBus.getDefault().postSticky(new instantPremiereEvent(new Gson().fromJson(data.optJSONObject("instantPremiere").toString(), instantPremiere.class)));
                        }

                        if (data.has("instantnews")) {
                            mInstantNews = new Gson().fromJson(data.optString("instantnews"), instantNews.class);
                        }

                        // popup takes precedence over head_news, and only one map is returned. The
                        // popup map's image_url is a one-element list, and video_url is present
                        // only when the popup has it.
                        if (data.has("popup") && data.get("popup") instanceof JSONObject) {
                            JSONObject popup = data.getJSONObject("popup");
                            Map<String, Object> map = new HashMap<>();
                            map.put("idx", popup.optString("idx"));
                            map.put("type", popup.optString("type"));
                            map.put("title", popup.optString("title"));
                            map.put("content", popup.optString("content"));
                            map.put("summary", popup.optString("summary"));
                            map.put("start_time", popup.optString("start_time"));
                            map.put("publish_time", popup.optString("publish_time"));
                            map.put("url", popup.optString("url"));
                            map.put("target_type", popup.optString("target_type"));
                            map.put("target_idx", popup.optString("target_idx"));
                            if (popup.has("video_url")) {
                                map.put("video_url", popup.optString("video_url"));
                            }

                            LinkedList<String> image_urls = new LinkedList<>();
                            image_urls.add(popup.optString("image_url"));
                            map.put("image_url", image_urls);

                            return map;
                        } else if (data.has("head_news") && data.get("head_news") instanceof JSONArray) {
                            // Only the first head_news element is used. Its image_url array is
                            // collected into a list of every image_url string.
                            JSONObject head_news = data.getJSONArray("head_news").getJSONObject(0);
                            Map<String, Object> map = new HashMap<>();
                            map.put("idx", head_news.getString("idx"));
                            map.put("type", head_news.getString("type"));
                            map.put("title", head_news.getString("title"));
                            map.put("content", head_news.getString("content"));
                            map.put("summary", head_news.getString("summary"));
                            map.put("start_time", head_news.getString("start_time"));
                            map.put("publish_time", head_news.getString("publish_time"));

                            JSONArray image_url = head_news.getJSONArray("image_url");
                            LinkedList<String> image_urls = new LinkedList<>();
                            for (int i = 0; i < image_url.length(); i++) {
                                JSONObject object = image_url.getJSONObject(i);
                                image_urls.add(object.getString("image_url"));
                            }
                            map.put("image_url", image_urls);

                            return map;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // finally also runs when a map is returned, so initADList is called after
                    // every reply before the result is delivered. The cast needs context to be
                    // MainActivity.
                    tool.endBatch();
                    tool.close();
                    ((MainActivity) context).initADList();
                }
            } else {
                tool.endBatch();
                tool.close();
                ((MainActivity) context).initADList();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Map<String, Object> map) {
            super.onPostExecute(map);
            // Reloads the radio screen with initData(true, false) and the program list with
            // reset(true). The returned map is not used here.
            if (MainActivity.RadioStack.getFirst() != null)
                ((RadioFragment) MainActivity.RadioStack.getFirst()).initData(true, false);
            if (MainActivity.ProgramListStack.getFirst() != null)
                ((ProgramListFragment) MainActivity.ProgramListStack.getFirst()).reset(true);
        }
    }

    /**************************** News_API ********************************/
    public static class GetNewsTask extends AsyncTask<Void, Void, Integer> {
        private Context context;
        private String start;
        private boolean isUpdate;

        protected GetNewsTask(Context context, int start, boolean isUpdate) {
            this.context = context;
            this.start = String.valueOf(start);
            this.isUpdate = isUpdate;
        }

        @Override
        protected Integer doInBackground(Void... arg0) {
            // The count begins at start. With start 20 and 10 items the result is 30. When the
            // check fails or the request fails, the result stays 20.
            int count = Integer.parseInt(start);
            if (new DialogTools().checkNoInternetDialog((FragmentActivity) context)) {
                List<NameValuePair> value = new ArrayList<>();
                value.add(new BasicNameValuePair("start", start));

                JSONParser jsonParser = new JSONParser();
                JSONObject json = jsonParser.makeHttpRequest(GetNews, "POST", value);
                SQLiteTool tool = new SQLiteTool(context, true);
                tool.beginBatch();
                List<String> cond = new ArrayList<>();
                List<String> value2 = new ArrayList<>();
                List<String> value3 = new ArrayList<>();
                if (json != null) {
                    try {
                        if (json.has("code") && json.getString("code").equals("500")) {
                            // The first page clears the News table. Later pages update or insert
                            // on idx.
                            if (start.equals("0"))
                                tool.delete("News", null, null);
                            JSONArray data = json.getJSONArray("data");
                            count += data.length();
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject object = data.getJSONObject(i);
                                cond.clear();
                                value3.clear();
                                Cursor cursor;
                                String type;
                                if (object.has("is_ad") && object.optInt("is_ad") == 1) {
                                    // ads are stored with a negated idx
                                    cond.add(-object.optInt("idx") + "");
                                    // The ad with idx 7 is looked up and stored as "-7", keeping
                                    // ad rows apart from news rows that share its positive idx.
                                    cursor = tool.selectRawQuery("select idx from News where idx = ?", cond);
                                    value3.add(-object.optInt("idx") + "");
                                    // An ad row stores "ad" in the type column and puts link and
                                    // image_url into the title and content columns by position,
                                    // since it uses the same column list as news.
                                    value3.add("ad");
                                    value3.add(object.optString("link"));
                                    value3.add(object.optString("image_url"));
                                    value3.add(object.optString("start_time"));
                                    value3.add(object.optString("create_time"));
                                    value3.add(object.optString("update_time"));
                                    value3.add(object.optString("publish_time"));
                                    value3.add(object.optString("enable"));
                                    // norder is the item's overall position. With start 20, item i
                                    // = 3 gets norder 23, so rows keep server order across pages.
                                    value3.add(Integer.parseInt(start) + i + "");
                                    type = "idx,type,title,content,start_time,create_time,update_time,publish_time,enable,norder";
                                } else {
                                    cond.add(object.getString("idx"));
                                    cursor = tool.selectRawQuery("select idx from News where idx = ?", cond);
                                    value3.add(object.optString("idx"));
                                    value3.add(object.optString("type"));
                                    value3.add(object.optString("title"));
                                    value3.add(object.optString("content"));
                                    value3.add(object.optString("start_time"));
                                    value3.add(object.optString("create_time"));
                                    value3.add(object.optString("update_time"));
                                    value3.add(object.optString("publish_time"));
                                    value3.add(object.optString("enable"));
                                    value3.add(Integer.parseInt(start) + i + "");
                                    String video_url = object.optString("video_url");
                                    String video_img = object.optString("video_img");
                                    // A video URL and image are stored in preferences under the
                                    // news idx only when both are non-empty.
                                    if (!"".equals(video_url) && !"".equals(video_img)) {
                                        context.getSharedPreferences("record", Context.MODE_PRIVATE)
                                                .edit()
                                                .putString("video_url_" + object.optString("idx"), video_url)
                                                .putString("video_img_" + object.optString("idx"), video_img)
                                                .apply();
                                    }
                                    // When image_s_url is present, it is appended as an extra
                                    // column, and each image in image_url is written to NewsImage
                                    // by idx. cond can be reused here because the News cursor for
                                    // this item was already queried.
                                    if (object.has("image_s_url")) {
                                        type = "idx,type,title,content,start_time,create_time,update_time,publish_time,enable,norder";
                                        type += ",image_s_url";
                                        value3.add(object.getString("image_s_url"));
                                        JSONArray image_url = object.getJSONArray("image_url");
                                        for (int j = 0; j < image_url.length(); j++) {
                                            JSONObject obj = image_url.getJSONObject(j);
                                            cond.clear();
                                            cond.add(obj.getString("idx"));
                                            Cursor imageCursor = tool.selectRawQuery("select idx from NewsImage where idx = ?", cond);
                                            List<String> values = new ArrayList<>();
                                            values.add(obj.getString("idx"));
                                            values.add(obj.getString("nidx"));
                                            values.add(obj.getString("image_url"));
                                            values.add(obj.getString("is_main"));
                                            if (imageCursor.moveToNext()) {
                                                value2.clear();
                                                value2.add(imageCursor.getString(0));
                                                int id2 = tool.update("NewsImage", "idx,nidx,image_url,isMain", values, "idx = ?", value2);
                                                Log.e("updateNewsImageToSQL id", imageCursor.getString(0) + ":" + id2);
                                            } else {
                                                long id2 = tool.insert("NewsImage", "idx,nidx,image_url,isMain", values);
                                                Log.e("saveNewsImageToSQL id", id2 + "");
                                            }
                                            imageCursor.close();
                                        }
                                    } else
                                        type = "idx,type,title,content,start_time,create_time,update_time,publish_time,enable,norder";
                                }
                                if (cursor.moveToNext()) {
                                    value2.clear();
                                    value2.add(cursor.getString(0));
                                    int id = tool.update("News", type, value3, "idx = ?", value2);
                                    Log.e("updateNewsToSQL id", cursor.getString(0) + ":" + id);
                                } else {
                                    long id = tool.insert("News", type, value3);
                                    Log.e("saveNewsToSQL id", id + "");
                                }
                                cursor.close();
                            }
                            // GetNewsDate is stored only when isUpdate is true, so loading with
                            // isUpdate false leaves the refresh point unchanged.
                            if (isUpdate) {
                                context.getSharedPreferences("record", Context.MODE_PRIVATE)
                                        .edit().putString("GetNewsDate", GlobeTimeService.getGlobalTime(-1)).apply();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        tool.endBatch();
                        tool.close();
                    }
                } else {
                    tool.endBatch();
                    tool.close();
                }
            }
            return count;
        }

        @Override
        protected void onPostExecute(Integer i) {
            super.onPostExecute(i);
            // Redraws the events list whatever the sync result.
            if (MainActivity.EventsListStack.getFirst() != null)
                ((EventsListFragment) MainActivity.EventsListStack.getFirst()).reset();
        }
    }

    /**************************** Rank_API ********************************/
    static class GetRankTask extends AsyncTask<Void, Void, Void> {
        private Context context;

        GetRankTask(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            List<NameValuePair> value = new ArrayList<>();
            value.add(new BasicNameValuePair("update", context.getSharedPreferences("record", Context.MODE_PRIVATE).getString("GetRankDate", "1989-09-09 00:00:00")));

            JSONParser jsonParser = new JSONParser();
            JSONObject json = jsonParser.makeHttpRequest(GetRank, "POST", value);
            SQLiteTool tool = new SQLiteTool(context, true);
            tool.beginBatch();
            List<String> cond = new ArrayList<>();
            List<String> value2 = new ArrayList<>();
            List<String> value3 = new ArrayList<>();
            if (json != null) {
                try {
                    if (json.has("code") && json.getString("code").equals("500")) {
                        JSONArray jsonArray = json.getJSONArray("data");
                        // Both rank tables are cleared only after a "500" reply, so a failed
                        // request keeps the previous ranking.
                        tool.delete("Rank", null, null);
                        tool.delete("RankSong", null, null);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            value3.clear();
                            value3.add(obj.getString("idx"));
                            value3.add(obj.getString("type"));
                            value3.add(obj.getString("begin_time"));
                            value3.add(obj.getString("end_time"));
                            long id = tool.insert("Rank", "idx,type,begin_time,end_time", value3);
                            Log.e("saveRankToSQL id", id + "");

                            JSONArray songs = obj.getJSONArray("songs");
                            for (int j = 0; j < songs.length(); j++) {
                                String type = "idx,name,singer,album,publisher";
                                JSONObject song = songs.getJSONObject(j);
                                cond.clear();
                                cond.add(song.getString("sidx"));
                                Cursor cursor = tool.selectRawQuery("select idx from Song where idx = ?", cond);
                                value3.clear();
                                value3.add(song.getString("sidx"));
                                value3.add(song.getString("name"));
                                value3.add(song.getString("singer"));
                                value3.add(song.getString("album"));
                                value3.add(song.getString("publisher"));
                                if (song.has("image_name")) {
                                    type = "idx,name,singer,album,publisher,image_url_s,image_url";
                                    value3.add(song.getString("image_url_s"));
                                    value3.add(song.getString("image_url"));
                                }
                                context.getSharedPreferences("record", Context.MODE_PRIVATE)
                                        .edit().putString("sidx_" + song.optString("sidx"), song.optString("web_url")).apply();
                                if (song.has("audio_url")) {
                                    type += ",audio_url";
                                    value3.add(song.getString("audio_url"));
                                }
                                if (cursor.moveToNext()) {
                                    value2.clear();
                                    value2.add(cursor.getString(0));
                                    int id2 = tool.update("Song", type, value3, "idx = ?", value2);
                                    Log.e("updateSongToSQL id", cursor.getString(0) + ":" + id2);
                                } else {
                                    long id2 = tool.insert("Song", type, value3);
                                    Log.e("saveSongToSQL id", id2 + "");
                                }
                                cursor.close();
                                value3.clear();
                                value3.add(song.getString("ridx"));
                                value3.add(song.getString("sidx"));
                                value3.add(song.getString("order"));
                                value3.add(song.getString("progress"));
                                long id2 = tool.insert("RankSong", "ridx,sidx,[order],progress", value3);
                                Log.e("saveRankSongToSQL id", id2 + "");
                            }
                        }
                        context.getSharedPreferences("record", Context.MODE_PRIVATE)
                                .edit().putString("GetRankDate", GlobeTimeService.getGlobalTime(-1)).commit();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    tool.endBatch();
                    tool.close();
                }
            } else {
                tool.endBatch();
                tool.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            // Refreshes the music screen with reset(true), unlike the vote sync, which uses
            // reset(false).
            if (MainActivity.MusicMainStack.getFirst() != null)
                ((MusicMainFragment) MainActivity.MusicMainStack.getFirst()).reset(true);
        }
    }

    /**************************** UpdateUser_API *********************************/
    public static class UpdateUserTask extends AsyncTask<Void, Void, Boolean> {
        private Context context;
        private String uidx;
        private String fb_id;
        private String name;
        private String sex;
        private String birth;
        private String email;
        private ProgressDialog progressDialog;
        /**
         * isNew starts as true and changes only on a successful reply. onPostExecute reads it only
         * when the task succeeded.
         */
        private boolean isNew = true;

        public UpdateUserTask(Context context, String uidx, String fb_id, String name, String sex, String birth, String email) {
            // The progress dialog appears in the constructor, so the task must be built on the
            // main thread with a Context able to show dialogs. It cannot be cancelled by the user
            // and is closed in onPostExecute.
            progressDialog = ProgressDialog.show(context, "", "登入中...", true, false);
            this.context = context;
            this.uidx = uidx;
            this.fb_id = fb_id;
            this.name = name;
            this.sex = sex;
            this.birth = birth;
            this.email = email;
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            if (new DialogTools().checkNoInternetDialog((FragmentActivity) context)) {
                List<NameValuePair> value = new ArrayList<>();
                value.add(new BasicNameValuePair("idx", uidx));
                value.add(new BasicNameValuePair("fb_id", fb_id));
                value.add(new BasicNameValuePair("name", name));
                // "male" is sent as "1" and any other value as "0". A null sex throws here.
                value.add(new BasicNameValuePair("sex", sex.equals("male") ? "1" : "0"));
                value.add(new BasicNameValuePair("birth", birth));
                // The profile image URL is built from fb_id with a fixed 150×150 size.
                value.add(new BasicNameValuePair("image_url", "http://graph.facebook.com/" + fb_id + "/picture?width=150&height=150"));
                value.add(new BasicNameValuePair("email", email));

                JSONParser jsonParser = new JSONParser();
                JSONObject json = jsonParser.makeHttpRequest(UpdateUser, "POST", value);
                if (json != null) {
                    try {
                        if (json.has("code") && json.getString("code").equals("500")) {
                            context.getSharedPreferences("record", Context.MODE_PRIVATE).edit().putString("fbidx", fb_id).apply();
                            // is_new "1" means the server created a new profile, which triggers
                            // the user-info editor.
                            isNew = json.optJSONObject("data").optString("is_new").equals("1");
                            return true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean bool) {
            super.onPostExecute(bool);

            // If the settings fragment is showing, its Facebook toggle and username are refreshed.
            // A dialog is then chosen by result. When the fragment manager is null, only the
            // progress dialog is dismissed.
            if (MainActivity.supportFragmentManager != null) {
                Fragment fragment = MainActivity.supportFragmentManager.findFragmentById(R.id.SettingContent);
                if (MainActivity.isSetting && fragment != null && fragment instanceof SettingFragment) {
                    SettingFragment settingFragment = (SettingFragment) fragment;
                    settingFragment.resetToggle_Facebook();
                    settingFragment.resetUsername(context.getSharedPreferences("record", Context.MODE_PRIVATE));
                }
                if (bool && isNew) {
                    new EditUserInfoDialog().show(MainActivity.supportFragmentManager.beginTransaction(), EditUserInfoDialog.class.getName());
                } else if (bool) {
                    new HintDialog("Facebook登入成功！", "").show(MainActivity.supportFragmentManager, "HintDialog");
                }
            }

            if (progressDialog != null)
                progressDialog.dismiss();
        }
    }

    /**
     * Changes the user's display name on the server, then saves it locally and refreshes the
     * settings screen.
     */
    public static class UpdateUsernameTask extends AsyncTask<Void, Void, Boolean> {
        private Context context;
        private String uidx;
        private String name;

        public UpdateUsernameTask(Context context, String uidx, String name) {
            this.context = context;
            this.uidx = uidx;
            this.name = name;
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            if (new DialogTools().checkNoInternetDialog((FragmentActivity) context)) {
                List<NameValuePair> value = new ArrayList<>();
                value.add(new BasicNameValuePair("idx", uidx));
                value.add(new BasicNameValuePair("name", name));

                JSONParser jsonParser = new JSONParser();
                JSONObject json = jsonParser.makeHttpRequest(UpdateUser, "POST", value);
                if (json != null) {
                    try {
                        if (json.has("code") && json.getString("code").equals("500")) {
                            // The name is written to preferences only after the server accepts it,
                            // so local and server values stay the same after a failure.
                            context.getSharedPreferences("record", Context.MODE_PRIVATE).edit().putString("Username", name).apply();
                            return true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean bool) {
            super.onPostExecute(bool);
            // The settings fragment is refreshed only on success and only if it is the one
            // currently in SettingContent.
            if (bool) {
                Fragment fragment = MainActivity.supportFragmentManager.findFragmentById(R.id.SettingContent);
                if (fragment != null && fragment instanceof SettingFragment) {
                    ((SettingFragment) fragment).resetUsername(context.getSharedPreferences("record", Context.MODE_PRIVATE));
                }
            }
        }
    }

    /**
     * Clears the Facebook link by sending the stored uidx, or "-1" when none is stored, with
     * image_url set to the literal string "null". The result is not used.
     */
    public static class UpdateUserLogoutFBTask extends AsyncTask<Void, Void, Boolean> {
        private Context context;

        public UpdateUserLogoutFBTask(Context context) {
            this.context = context;
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            if (new DialogTools().checkNoInternetDialog((FragmentActivity) context)) {
                List<NameValuePair> value = new ArrayList<>();
                value.add(new BasicNameValuePair("idx", context.getSharedPreferences("record", Context.MODE_PRIVATE).getString("uidx", "-1")));
                value.add(new BasicNameValuePair("image_url", "null"));

                JSONParser jsonParser = new JSONParser();
                JSONObject json = jsonParser.makeHttpRequest(UpdateUser, "POST", value);
                if (json != null) {
                    try {
                        if (json.has("code") && json.getString("code").equals("500")) {
                            return true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean bool) {
            super.onPostExecute(bool);
        }
    }

    /**
     * Sends a push token for user uidx. It has no internet check and needs no Context. It yields
     * true only for code "500" and updates no screen.
     */
    public static class UpdateTokenTask extends AsyncTask<Void, Void, Boolean> {
        private String uidx;
        private String token;

        public UpdateTokenTask(String uidx, String token) {
            this.uidx = uidx;
            this.token = token;
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            List<NameValuePair> value = new ArrayList<>();
            value.add(new BasicNameValuePair("idx", uidx));
            value.add(new BasicNameValuePair("token", token));

            JSONParser jsonParser = new JSONParser();
            JSONObject json = jsonParser.makeHttpRequest(UpdateUser, "POST", value);
            if (json != null) {
                try {
                    if (json.has("code") && json.getString("code").equals("500")) {
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
    }

    /**
     * Registers an anonymous Android user on first run and stores the returned idx as "uidx".
     * Then, in every case, it sends the current push token if a user id exists.
     */
    public static class CreateUserTask extends AsyncTask<Void, Void, Boolean> {
        private Context context;

        public CreateUserTask(Context context) {
            this.context = context;
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            // A request is made only while no uidx is stored ("-1"). Once a user exists, later
            // runs send nothing and return false.
            if (context.getSharedPreferences("record", Context.MODE_PRIVATE).getString("uidx", "-1").equals("-1")) {
                List<NameValuePair> value = new ArrayList<>();
                value.add(new BasicNameValuePair("phone_type", "android"));

                JSONParser jsonParser = new JSONParser();
                JSONObject json = jsonParser.makeHttpRequest(CreateUser, "POST", value);
                if (json != null) {
                    try {
                        if (json.has("code") && json.getString("code").equals("500")) {
                            context.getSharedPreferences("record", Context.MODE_PRIVATE).edit().putString("uidx", json.getString("idx")).apply();
                            return true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean bool) {
            super.onPostExecute(bool);

            // The token is fetched whatever the result, so existing users also re-send their token
            // on each run. It is skipped only while uidx is still "-1".
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(@NonNull Task<InstanceIdResult> task) {
                            if (task.isSuccessful()) {
                                String token = task.getResult().getToken();
                                String uidx = context.getSharedPreferences("record", Context.MODE_PRIVATE).getString("uidx", "-1");
                                if (!"-1".equals(uidx)) {
                                    new UpdateTokenTask(uidx, token).execute();
                                }
                            }
                        }
                    });
        }
    }

    /**************************** LeaveNewsMsgTask_API *********************************/
    public static class LeaveNewsMsgTask extends AsyncTask<Void, Void, Map<String, String>> {
        private Context context;
        private String nidx, leaver, contact, content, parent;

        protected LeaveNewsMsgTask(Context context, String nidx, String leaver, String contact, String content, String parent) {
            this.context = context;
            this.nidx = nidx;
            this.leaver = leaver;
            this.contact = contact;
            this.content = content;
            this.parent = parent;
        }

        @Override
        protected Map<String, String> doInBackground(Void... arg0) {
            // Returns null when no uidx is stored, the check fails or parsing throws. Returns an
            // empty map when there is no reply. Otherwise the map holds the code, whatever it is,
            // plus msg when present.
            String uidx = context.getSharedPreferences("record", Context.MODE_PRIVATE).getString("uidx", "-1");
            if (!"-1".equals(uidx)) {
                if (new DialogTools().checkNoInternetDialog((FragmentActivity) context)) {
                    Map<String, String> map = new HashMap<>();

                    List<NameValuePair> value = new ArrayList<>();
                    value.add(new BasicNameValuePair("uidx", uidx));
                    value.add(new BasicNameValuePair("nidx", nidx));
                    value.add(new BasicNameValuePair("leaver", leaver));
                    value.add(new BasicNameValuePair("contact", contact));
                    value.add(new BasicNameValuePair("content", content));
                    // parent is sent only when non-null; it is what distinguishes a reply from a
                    // top-level comment.
                    if (parent != null)
                        value.add(new BasicNameValuePair("parent", parent));

                    JSONParser jsonParser = new JSONParser();
                    JSONObject json = jsonParser.makeHttpRequest(LeaveNewsMsg, "POST", value);
                    if (json != null) {
                        try {
                            if (json.has("code")) {
                                map.put("code", json.getString("code"));
                                if (json.has("msg"))
                                    map.put("msg", json.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return null;
                        }
                    }

                    return map;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Map<String, String> map) {
            super.onPostExecute(map);
        }
    }

    /**************************** GetNewsMsg_API *********************************/
    public static class GetNewsMsgTask extends AsyncTask<Void, Void, LinkedList<Map<String, String>>> {
        private Context context;
        private String nidx;

        public GetNewsMsgTask(Context context, String nidx) {
            this.context = context;
            this.nidx = nidx;
        }

        @Override
        protected LinkedList<Map<String, String>> doInBackground(Void... params) {
            if (new DialogTools().checkNoInternetDialog((FragmentActivity) context)) {
                List<NameValuePair> value = new ArrayList<>();
                value.add(new BasicNameValuePair("nidx", nidx));

                JSONParser jsonParser = new JSONParser();
                JSONObject json = jsonParser.makeHttpRequest(GetNewsMsg, "POST", value);
                if (json != null) {
                    try {
                        if (json.has("code") && json.getString("code").equals("500")) {
                            JSONArray data = json.getJSONArray("data");
                            LinkedList<Map<String, String>> list = new LinkedList<>();
                            // A comment A with replies r1 and r2, then comment B, gives [A, r1,
                            // r2, B]. Replies are told apart only by their parent field.
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject msg_json = data.getJSONObject(i);
                                Map<String, String> map = new HashMap<>();
                                map.put("idx", msg_json.getString("idx"));
                                map.put("name", msg_json.getString("name"));
                                map.put("content", msg_json.getString("content"));
                                map.put("create_time", msg_json.getString("create_time"));
                                map.put("parent", msg_json.optString("parent"));
                                map.put("is_dj", msg_json.optString("is_dj"));
                                // image is the first element's image_url when an image array
                                // exists. Every map gets an image key, empty when there is none.
                                if (msg_json.has("image") && msg_json.get("image") instanceof JSONArray) {
                                    JSONArray image = msg_json.optJSONArray("image");
                                    if (image.length() > 0)
                                        map.put("image", image.optJSONObject(0).optString("image_url"));
                                }
                                if (!map.containsKey("image"))
                                    map.put("image", "");
                                list.add(map);

                                if (msg_json.has("leaves") && msg_json.get("leaves") instanceof JSONArray) {
                                    JSONArray leaves = msg_json.optJSONArray("leaves");
                                    for (int j = 0; j < leaves.length(); j++) {
                                        JSONObject leavesObj = leaves.optJSONObject(j);
                                        Map<String, String> leafMap = new HashMap<>();
                                        leafMap.put("idx", leavesObj.optString("idx"));
                                        leafMap.put("name", leavesObj.optString("name"));
                                        leafMap.put("content", leavesObj.optString("content"));
                                        leafMap.put("create_time", leavesObj.optString("create_time"));
                                        leafMap.put("parent", leavesObj.optString("parent"));
                                        leafMap.put("is_dj", leavesObj.optString("is_dj"));
                                        // Reply maps always have an empty image.
                                        leafMap.put("image", "");
                                        list.add(leafMap);
                                    }
                                }
                            }
                            // Null is returned when the check fails, there is no reply, the code
                            // is not "500" or parsing throws. An empty list means the item has no
                            // comments.
                            return list;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(LinkedList<Map<String, String>> map) {
            super.onPostExecute(map);
        }
    }

    /**************************** DoLike_API ********************************/
    public static class DoLikeTask extends AsyncTask<Void, Void, Boolean> {
        private Context context;
        private String uidx, type, target_idx;

        public DoLikeTask(Context context, String uidx, String type, String target_idx) {
            this.context = context;
            this.uidx = uidx;
            this.type = type;
            this.target_idx = target_idx;
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            if (new DialogTools().checkNoInternetDialog((FragmentActivity) context)) {
                List<NameValuePair> value = new ArrayList<>();
                value.add(new BasicNameValuePair("uidx", uidx));
                value.add(new BasicNameValuePair("type", type));
                value.add(new BasicNameValuePair("target_idx", target_idx));

                JSONParser jsonParser = new JSONParser();
                JSONObject json = jsonParser.makeHttpRequest(DoLike, "POST", value);
                SQLiteTool tool = new SQLiteTool(context, true);
                List<String> value2 = new ArrayList<>();
                if (json != null) {
                    try {
                        if (json.has("code") && json.getString("code").equals("500")) {
                            // A news like adds a NewsLike row and a program like adds a
                            // ProgramLike row. Any other type only returns true, with no local
                            // record.
                            value2.add(target_idx);
                            if (type.equals("news")) {
                                long id = tool.insert("NewsLike", "nidx", value2);
                                Log.e("saveNewsLikeToSQL id", id + "");
                            } else if (type.equals("program")) {
                                long id = tool.insert("ProgramLike", "pidx", value2);
                                Log.e("saveProgramLikeToSQL id", id + "");
                            }
                            return true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        tool.close();
                    }
                } else {
                    tool.close();
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean bool) {
            super.onPostExecute(bool);

            // The matching screens are refreshed by type whatever the result.
            if (type.equals("news"))
                resetNewsLike();
            else if (type.equals("program"))
                resetProgramLike();
        }
    }

    /**************************** DisLike_API ********************************/
    public static class DisLikeTask extends AsyncTask<Void, Void, Boolean> {
        private Context context;
        private String uidx, type, target_idx;

        public DisLikeTask(Context context, String uidx, String type, String target_idx) {
            this.context = context;
            this.uidx = uidx;
            this.type = type;
            this.target_idx = target_idx;
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            if (new DialogTools().checkNoInternetDialog((FragmentActivity) context)) {
                List<NameValuePair> value = new ArrayList<>();
                value.add(new BasicNameValuePair("uidx", uidx));
                value.add(new BasicNameValuePair("type", type));
                value.add(new BasicNameValuePair("target_idx", target_idx));

                JSONParser jsonParser = new JSONParser();
                JSONObject json = jsonParser.makeHttpRequest(DisLike, "POST", value);
                SQLiteTool tool = new SQLiteTool(context, true);
                if (json != null) {
                    try {
                        if (json.has("code") && json.getString("code").equals("500")) {
                            if (type.equals("news")) {
                                int id = tool.delete("NewsLike", "nidx = " + target_idx, null);
                                Log.e("deleteNewsLike id", id + "");
                                tool.close();
                            } else if (type.equals("program")) {
                                int id = tool.delete("ProgramLike", "pidx = " + target_idx, null);
                                Log.e("deleteProgramLike id", id + "");
                            }
                            return true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        tool.close();
                    }
                } else {
                    tool.close();
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean bool) {
            super.onPostExecute(bool);

            if (type.equals("news"))
                resetNewsLike();
            else if (type.equals("program"))
                resetProgramLike();
        }
    }

    /**************************** GetHLS ********************************/
    public static class GetHLS extends AsyncTask<Void, Void, Map<String, Object>> {
        private Context context;
        private SharedPreferences record;

        public GetHLS(Context context) {
            this.context = context;
            this.record = context.getSharedPreferences("record", Context.MODE_PRIVATE);
        }

        @Override
        protected Map<String, Object> doInBackground(Void... arg0) {
            long now = GlobeTimeService.getGlobalTimeDate(-1).getTime();
            // Runs only when more than 5000 has passed between now and the stored hlstime, as
            // measured by getTime. The early default lets the first call through. The new time is
            // stored before the request, so calls inside the window skip even if this request
            // fails.
            if (now - GlobeTimeService.getGlobalTimeDate(record.getString("hlstime", "1989-09-09 08:00:00")).getTime() > 5 * 1000) {
                record.edit().putString("hlstime", GlobeTimeService.getGlobalTime(-1)).apply();
                List<NameValuePair> value = new ArrayList<>();
                // Sends a fixed far-future update value instead of the stored GetBasicDataDate.
                // Only hlsurl is read from the reply, so no tables change.
                value.add(new BasicNameValuePair("update","2099-09-09 00:00:00"));

                JSONParser jsonParser = new JSONParser();
                JSONObject json = jsonParser.makeHttpRequest(GetBasicData, "POST", value);
                try {
                    if (context != null && json != null && json.has("code") && json.getString("code").equals("500")) {
                        JSONObject data = json.getJSONObject("data");
                        if (data.has("hlsurl") && data.getJSONObject("hlsurl") != null) {
                            JSONObject hlsurl = data.getJSONObject("hlsurl");
                            context.getSharedPreferences("record", Context.MODE_PRIVATE)
                                    .edit()
                                    .putString("hlsurl1", hlsurl.optString("1"))
                                    .putString("hlsurl2", hlsurl.optString("2"))
                                    .putString("hlsurl3", hlsurl.optString("3"))
                                    .putString("hlsurl4", hlsurl.optString("4"))
                                    .putString("hlsurl5", hlsurl.optString("5"))
                                    .apply();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    /**************************** HitoEvent_API ******************************/
    public static class HitoEventTask extends AsyncTask<Void, Void, JSONObject> {
        private Context context;

        public HitoEventTask(Context context) {
            this.context = context;
        }

        @Override
        protected JSONObject doInBackground(Void... arg0) {
            if (new DialogTools().checkNoInternetDialog((FragmentActivity) context)) {
                List<NameValuePair> value = new ArrayList<>();
                // fb_id comes from "fbidx", which UpdateUserTask stores after login, and uidx from
                // "uidx". Each is "-1" when missing.
                value.add(new BasicNameValuePair("fb_id", context.getSharedPreferences("record", Context.MODE_PRIVATE).getString("fbidx", "-1")));
                value.add(new BasicNameValuePair("uidx", context.getSharedPreferences("record", Context.MODE_PRIVATE).getString("uidx", "-1")));

                JSONParser jsonParser = new JSONParser();
                return jsonParser.makeHttpRequest(HitoEvent, "POST", value);
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);
        }
    }

    /**************************** HitoTakeADraw_API ******************************/
    public static class HitoTakeADrawTask extends AsyncTask<Void, Void, JSONObject> {
        private Context context;
        private String used_fb;

        public HitoTakeADrawTask(Context context, String used_fb) {
            this.context = context;
            this.used_fb = used_fb;
        }

        @Override
        protected JSONObject doInBackground(Void... arg0) {
            if (new DialogTools().checkNoInternetDialog((FragmentActivity) context)) {
                List<NameValuePair> value = new ArrayList<>();
                value.add(new BasicNameValuePair("fb_id", context.getSharedPreferences("record", Context.MODE_PRIVATE).getString("fbidx", "-1")));
                value.add(new BasicNameValuePair("uidx", context.getSharedPreferences("record", Context.MODE_PRIVATE).getString("uidx", "-1")));
                value.add(new BasicNameValuePair("used_fb", used_fb));

                JSONParser jsonParser = new JSONParser();
                return jsonParser.makeHttpRequest(HitoTakeADraw, "POST", value);
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);
        }
    }

    /**************************** Draw_HitoEvent_API ******************************/
    public static class DrawHitoEventTask extends AsyncTask<Void, Void, JSONObject> {
        private Context context;

        public DrawHitoEventTask(Context context) {
            this.context = context;
        }

        @Override
        protected JSONObject doInBackground(Void... arg0) {
            if (new DialogTools().checkNoInternetDialog((FragmentActivity) context)) {
                List<NameValuePair> value = new ArrayList<>();
                value.add(new BasicNameValuePair("fb_id", context.getSharedPreferences("record", Context.MODE_PRIVATE).getString("fbidx", "-1")));
                value.add(new BasicNameValuePair("uidx", context.getSharedPreferences("record", Context.MODE_PRIVATE).getString("uidx", "-1")));

                JSONParser jsonParser = new JSONParser();
                return jsonParser.makeHttpRequest(DrawHitoEvent, "POST", value);
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);
            if (json != null && json.optInt("code") == 495)
                new HintDialog(json.optString("msg"), "").show(((MainActivity) context).getSupportFragmentManager().beginTransaction(), "HintDialog");
        }
    }

    /**************************** Draw_HitoTakeADraw_API ******************************/
    public static class DrawHitoTakeADrawTask extends AsyncTask<Void, Void, JSONObject> {
        private Context context;

        public DrawHitoTakeADrawTask(Context context) {
            this.context = context;
        }

        @Override
        protected JSONObject doInBackground(Void... arg0) {
            if (new DialogTools().checkNoInternetDialog((FragmentActivity) context)) {
                List<NameValuePair> value = new ArrayList<>();
                value.add(new BasicNameValuePair("fb_id", context.getSharedPreferences("record", Context.MODE_PRIVATE).getString("fbidx", "-1")));
                value.add(new BasicNameValuePair("uidx", context.getSharedPreferences("record", Context.MODE_PRIVATE).getString("uidx", "-1")));

                JSONParser jsonParser = new JSONParser();
                return jsonParser.makeHttpRequest(DrawHitoTakeADraw, "POST", value);
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);
            if (json != null && json.optInt("code") == 495)
                new HintDialog(json.optString("msg"), "").show(((MainActivity) context).getSupportFragmentManager().beginTransaction(), "HintDialog");
        }
    }

    /**************************** Draw_SubmitInfo_API ********************************/
    public static class DrawSubmitInfoTask extends AsyncTask<Void, Void, JSONObject> {
        private Context context;
        private DialogFragment dialog;
        private String hit_idx;
        private String name;
        private String contact;

        public DrawSubmitInfoTask(Context context, DialogFragment dialog, String name, String contact, String hit_idx) {
            this.context = context;
            this.dialog = dialog;
            this.name = name;
            this.contact = contact;
            this.hit_idx = hit_idx;
        }

        @Override
        protected JSONObject doInBackground(Void... arg0) {
            if (new DialogTools().checkNoInternetDialog((FragmentActivity) context)) {
                List<NameValuePair> value = new ArrayList<>();
                value.add(new BasicNameValuePair("fb_id", context.getSharedPreferences("record", Context.MODE_PRIVATE).getString("fbidx", "-1")));
                value.add(new BasicNameValuePair("uidx", context.getSharedPreferences("record", Context.MODE_PRIVATE).getString("uidx", "-1")));
                value.add(new BasicNameValuePair("name", name));
                value.add(new BasicNameValuePair("contact", contact));
                value.add(new BasicNameValuePair("hit_idx", hit_idx));

                JSONParser jsonParser = new JSONParser();
                return jsonParser.makeHttpRequest(DrawSubmitInfo, "POST", value);
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);
            // No reply, including a failed check, leaves every dialog as it is.
            if (json == null)
                return;
            if (json.optInt("code") == 495) {
                new HintDialog(json.optString("msg"), "").show(((MainActivity) context).getSupportFragmentManager().beginTransaction(), "HintDialog");
            } else {
                // Any code other than 495 is handled as a success, but only when a dialog was
                // passed in. Without one, nothing is shown.
                if (dialog != null) {
                    Toast.makeText(context, "送出成功！", Toast.LENGTH_SHORT).show();
                    dialog.dismissAllowingStateLoss();
                    // An exception while showing the download dialog is printed and ignored, so
                    // the earlier toast and dismiss still stand.
                    try {
                        new _500K_DownloadDialog().show(MainActivity.supportFragmentManager.beginTransaction(), _500K_DownloadDialog.class.getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
