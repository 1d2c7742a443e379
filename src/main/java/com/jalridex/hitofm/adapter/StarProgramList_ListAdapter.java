/*
 * Builds the rows of a list of starred programs, each row backed by a map of strings. getView
 * inflates a fresh row on each call, binds its views into the adapter's fields, sizes them through
 * MainActivity.getPX, then fills the text and one or two circular DJ icons and attaches click
 * handlers. Because those fields are overwritten on every getView call, setListener copies them
 * into final locals before the next row replaces them. Tapping an icon opens a DJ detail dialog
 * positioned from the icon's on-screen rect. Tapping the star opens a dislike dialog, which is
 * dismissed when the data set changes.
 */
package com.jalridex.hitofm.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jalridex.ImageService.ImageTools;
import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.R;
import com.jalridex.hitofm.Tools.DialogTools;
import com.jalridex.hitofm.Tools.OlisNumber;
import com.jalridex.hitofm.dialog.ChoiceDialog;
import com.jalridex.hitofm.dialog.ProgramListDetail_Dialog;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class StarProgramList_ListAdapter extends SimpleAdapter {

    /**
     * These view fields always point at the row built by the latest getView call, not at any
     * particular row.
     */
    private ImageView dj_icon;
    private ImageView dj_icon2;
    private RelativeLayout dj_layout;
    private LinearLayout textlayout;
    private TextView program_name;
    private TextView program_dj;
    private TextView program_time;
    private ImageView star;
    private ChoiceDialog choiceDialog;
    private Context context;
    private LinkedList<Map<String, String>> mLinkedList;

    public StarProgramList_ListAdapter(Context context, List<? extends Map<String, ?>> data,
                                       int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        this.context = context;
        // The list passed to super must be a LinkedList of String maps, or this cast throws
        // ClassCastException; rows are read from this same list object.
        this.mLinkedList = (LinkedList<Map<String, String>>) data;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater mInflater = LayoutInflater.from(context);
        // convertView is never reused: every call inflates a new row, so no state from another row
        // can leak in.
        convertView = mInflater.inflate(R.layout.star_programlist_item, parent, false);

        convertView.getLayoutParams().height = MainActivity.getPX(234);

        // getLayout must run first, because setLayout, initData and setListener all work through
        // the fields it fills.
        getLayout(convertView);
        setLayout();
        initData(position);
        setListener(position);
        return convertView;
    }

    private void getLayout(View convertView) {
        dj_layout = (RelativeLayout) convertView.findViewById(R.id.dj_layout);
        dj_icon = (ImageView) convertView.findViewById(R.id.dj_icon);
        dj_icon2 = (ImageView) convertView.findViewById(R.id.dj_icon2);
        textlayout = (LinearLayout) convertView.findViewById(R.id.textlayout);
        program_name = (TextView) convertView.findViewById(R.id.program_name);
        program_dj = (TextView) convertView.findViewById(R.id.program_dj);
        program_time = (TextView) convertView.findViewById(R.id.program_time);
        star = (ImageView) convertView.findViewById(R.id.star);
    }

    private void setLayout() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // The text block starts 246 scaled pixels from the left, the same width setMultiDJ gives
        // the two-icon block, so the text clears the icons in both layouts.
        params.setMargins(MainActivity.getPX(246), 0, 0, 0);
        textlayout.setLayoutParams(params);
        program_name.setPadding(0, MainActivity.getPX(15), 0, 0);
        program_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(30));
        program_dj.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(30));
        program_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(30));
        star.getLayoutParams().width = MainActivity.getPX(88);
        star.getLayoutParams().height = MainActivity.getPX(88);
    }

    private void initData(int position) {
        Map<String, String> objProgramBasicRelation = mLinkedList.get(position);
        setDJicon(objProgramBasicRelation);
        program_name.setText(objProgramBasicRelation.get("Program_name"));
        // Times are expected as a date part, a space, then the time; the first five characters
        // after the space are kept. For example "d 09:00:00" and "d 11:30:00" give "09:00~11:30".
        // A value without a space, or with fewer than five characters after it, throws.
        program_time.setText(objProgramBasicRelation.get("begin_time").split(" ")[1].subSequence(0,5) + "~"
                + objProgramBasicRelation.get("end_time").split(" ")[1].subSequence(0,5));


    }

    private void setDJicon(Map<String, String> objProgramBasicRelation) {
        // The key's presence alone chooses the two-DJ layout, even if its value is null.
        if (objProgramBasicRelation.containsKey("DJ_idx2")) {
            setMultiDJ(objProgramBasicRelation);
        } else {
            setSingleDJ(objProgramBasicRelation);
        }
    }

    private void setSingleDJ(Map<String, String> objProgramBasicRelation) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.setMargins(MainActivity.getPX(34), 0, 0, 0);
        // The block is as wide as the single 150-pixel icon, placed 34 scaled pixels in from the
        // left.
        params.width = MainActivity.getPX(150);
        dj_layout.setLayoutParams(params);
        dj_icon.getLayoutParams().width = MainActivity.getPX(150);
        dj_icon.getLayoutParams().height = MainActivity.getPX(150);
        // The second icon is hidden, but setListener still attaches a handler to it.
        dj_icon2.setVisibility(View.GONE);

        ImageTools.LoadCircleImage(dj_icon, 0, 0, objProgramBasicRelation.get("image_url"), OlisNumber.getScreenHeight());
        // With no DJ name the DJ line is hidden rather than left blank.
        if (objProgramBasicRelation.get("DJ_name") == null) {
            program_dj.setVisibility(View.GONE);
        } else {
            program_dj.setText(objProgramBasicRelation.get("DJ_name"));
        }
    }

    private void setMultiDJ(Map<String, String> objProgramBasicRelation) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.width = MainActivity.getPX(246);
        dj_layout.setLayoutParams(params);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Two 100-pixel icons plus the 18-pixel gap give 218 pixels, which fits in the 246-pixel
        // block.
        params2.width = MainActivity.getPX(100);
        params2.height = MainActivity.getPX(100);
        dj_icon.setLayoutParams(params2);
        ImageTools.LoadCircleImage(dj_icon, 0, 0, objProgramBasicRelation.get("image_url"), OlisNumber.getScreenHeight());

        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params3.addRule(RelativeLayout.RIGHT_OF, R.id.dj_icon);
        params3.setMargins(MainActivity.getPX(18), 0, 0, 0);
        params3.width = MainActivity.getPX(100);
        params3.height = MainActivity.getPX(100);
        dj_icon2.setLayoutParams(params3);
        ImageTools.LoadCircleImage(dj_icon2, 0, 0, objProgramBasicRelation.get("image_url2"), OlisNumber.getScreenHeight());

        // Both names are joined with "、"; string concatenation turns a missing name into the text
        // "null".
        program_dj.setText(objProgramBasicRelation.get("DJ_name") + "、" + objProgramBasicRelation.get("DJ_name2"));
    }

    private void setListener(final int position) {
        final Map<String,String> objProgramBasicRelation = mLinkedList.get(position);
        // Final copies keep this row's icons: by the time a click arrives, the fields may belong
        // to a different row.
        final ImageView DJicon = dj_icon;
        final ImageView DJicon2 = dj_icon2;
        DJicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Rect rect = new Rect();
                DJicon.getGlobalVisibleRect(rect);
                showProgramListDetail_Dialog(objProgramBasicRelation.get("DJ_idx"), rect);
            }
        });

        DJicon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Rect rect = new Rect();
                DJicon2.getGlobalVisibleRect(rect);
                // In a single-DJ row DJ_idx2 is absent, so the value is null and
                // showProgramListDetail_Dialog does nothing.
                showProgramListDetail_Dialog(objProgramBasicRelation.get("DJ_idx2"), rect);
            }
        });


        star.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is kept in a field so that notifyDataSetChanged can close it; context
                // must be a MainActivity, or the cast throws.
                choiceDialog = new DialogTools().Dislike("program", ((MainActivity) context), objProgramBasicRelation.get("pidx"));
            }
        });
    }

    private void showProgramListDetail_Dialog(String DJidx, Rect rect) {
        // A missing DJ index opens no dialog.
        if (DJidx != null) {
            try {
                Bundle b = new Bundle();
                b.putString("DJ_idx", DJidx);
                ProgramListDetail_Dialog dialog = new ProgramListDetail_Dialog();
                dialog.setArguments(b);
                // The anchor rect is handed to the dialog through a field instead of the arguments
                // Bundle.
                dialog.rect = rect;
                dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "ProgramListDetail_Dialog");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (choiceDialog != null) {
            // Only the most recently created dislike dialog is tracked. dismissAllowingStateLoss
            // closes it even if the activity state has already been saved.
            choiceDialog.dismissAllowingStateLoss();
        }
    }

}
