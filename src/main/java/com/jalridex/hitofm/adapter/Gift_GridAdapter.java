/*
 * Fills a gift grid with one cell per map in the list, showing the gift's title, image and an
 * out-of-stock marker. getView inflates a new cell and runs getLayout, setLayout and initData,
 * which share view fields holding only the current cell.
 */
package com.jalridex.hitofm.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalridex.ImageService.ImageTools;
import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.R;

import java.util.LinkedList;
import java.util.Map;

/*這是贈品選單 的GridView 的 Adapter*/

public class Gift_GridAdapter extends BaseAdapter {
    private Context context;
    private LinkedList<Map<String,String>> mLinkedList;
    private ImageView image,empty;
    private TextView text;
    public Gift_GridAdapter(Context context, LinkedList<Map<String, String>> linkedList) {
        this.context = context;
        mLinkedList = linkedList;
    }

    @Override
    public int getCount() {
        return mLinkedList.size();
    }

    /**
     * Returns null here and 0 from getItemId; cells read their data straight from the list by
     * position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.gift_item,parent,false);
        view.getLayoutParams().width = MainActivity.getPX(305);
        // The first two cells are 20 taller than the rest and use that extra space as top padding.
        if(position == 0 || position == 1) {
            view.getLayoutParams().height = MainActivity.getPX(325);
            view.setPadding(0,MainActivity.getPX(20),0,0);
        }
        else
            view.getLayoutParams().height = MainActivity.getPX(305);

        getLayout(view);
        setLayout();
        initData(view,position);

        return view;
    }
    private void getLayout(View view) {
        image= (ImageView)view.findViewById(R.id.image);
        text=(TextView)view.findViewById(R.id.text);
        empty=(ImageView)view.findViewById(R.id.empty);
    }
    private void setLayout() {
        text.setPadding(MainActivity.getPX(10),0,MainActivity.getPX(10),MainActivity.getPX(10));
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX,MainActivity.getPX(30));
        empty.getLayoutParams().width=empty.getLayoutParams().height= MainActivity.getPX(200);
    }

    private void initData(View view,int position) {
        final Map<String,String> item = mLinkedList.get(position);
        // Entries with a fake key keep their slot in the grid but are drawn invisible.
        if (item.containsKey("fake"))
            view.setVisibility(View.INVISIBLE);
        else {
            text.setText(item.get("title"));
            if (item.get("image_name") != null)
                ImageTools.LoadImage(image, 0, 0, item.get("image_name"));
            if(isEmpty(item))
                empty.setVisibility(View.VISIBLE);
        }
    }
    private boolean isEmpty(Map<String,String> item){
        // Shows the marker only when limit is not "0" and remain is "0": limit 10 with remain 0
        // shows it, limit 0 with remain 0 does not. Non-fake entries must carry both keys, or this
        // throws.
        return !item.get("limit").toString().equals("0") && item.get("remain").toString().equals("0") ;
    }
}
