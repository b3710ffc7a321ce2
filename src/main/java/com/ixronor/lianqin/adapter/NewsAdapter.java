/*
 * Binds News items to rows that show the title, intro, date and reader count, plus a picture that
 * the inherited image loader fetches with the inherited display options.
 */
package com.ixronor.lianqin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.model.News;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class NewsAdapter extends BaseListAdapter<News> {

    public NewsAdapter(Context context, List<News> list, int layoutId) {
        super(context,list,layoutId);

    }

    @Override
    public View getChildView(int position, View convertView, ViewGroup parent) {
        TextView txtTitle = BaseImageAdapter.ViewHolder.get(convertView, R.id.txt_title);
        TextView txtContent = BaseImageAdapter.ViewHolder.get(convertView, R.id.txt_content);
        TextView txtTime = BaseImageAdapter.ViewHolder.get(convertView, R.id.txt_time);
        TextView txtCount = BaseImageAdapter.ViewHolder.get(convertView, R.id.txt_count);
        ImageView imgPic = BaseImageAdapter.ViewHolder.get(convertView, R.id.img_pic);

        News news = mList.get(position);
        txtTitle.setText(news.getTitle());
        txtContent.setText(news.getIntro());
        txtTime.setText(news.getDateTime());
        // Appending an empty string turns the count into text, so setText gets a CharSequence and
        // does not read the number as a resource id.
        txtCount.setText(news.getReaderCount()+"");
        try {
            // The stored image address is URL-decoded first, so a%20b.jpg becomes "a b.jpg". UTF-8
            // is a required charset, so the catch only logs.
            imageLoader.displayImage(URLDecoder.decode(news.getImg(),"UTF-8"), imgPic, mOptions);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
