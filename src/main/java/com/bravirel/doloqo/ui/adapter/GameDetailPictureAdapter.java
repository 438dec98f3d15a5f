/*
 * RecyclerView adapter that shows a list of image URLs, one ImageView per row, loaded through
 * ImageLoader. Clicks on a row are reported to an optional OnRecyclerViewItemClickListener, with
 * the position read from the row view's tag.
 */
package com.bravirel.doloqo.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bravirel.doloqo.R;
import com.bravirel.doloqo.base.DLQBaseAdapter;
import com.bravirel.doloqo.ui.adapter.listener.OnRecyclerViewItemClickListener;
import com.bravirel.doloqo.utils.ImageLoader;

import java.util.List;

public class GameDetailPictureAdapter extends DLQBaseAdapter<String, GameDetailPictureAdapter.PictureViewHolder> {
    OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    public GameDetailPictureAdapter( Context context, List<String> data ) {
        super( context, R.layout.item_gamedetail_pic, data );

    }

    @Override
    public PictureViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
        // Inflates the same layout given to the superclass constructor, with attachToRoot false as
        // RecyclerView requires.
        View v = LayoutInflater.from( parent.getContext() ).inflate(
                R.layout.item_gamedetail_pic, parent, false );
        v.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // The position comes from the view's tag, which must hold an Integer or the cast
                // throws; with no tag or no listener the click is ignored.
                if ( onRecyclerViewItemClickListener != null && v.getTag() != null ) {
                    onRecyclerViewItemClickListener.onItemClick( v, ( int ) v.getTag() );
                }
            }
        } );
        return new PictureViewHolder( v );
    }

    @Override
    protected void convert( PictureViewHolder helper, String item ) {

        // The same default colour is used as both placeholder and error image, so a failed load
        // leaves a plain background.
        ImageLoader.load( mContext, item, helper.iv_gamedetail_pic, R.color.default_bg_color, R.color.default_bg_color );

    }

    public static class PictureViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_gamedetail_pic;

        public PictureViewHolder( View contentView ) {
            super( contentView );
            iv_gamedetail_pic = contentView.findViewById( R.id.iv_gamedetail_pic );
        }
    }

    public void setOnRecyclerViewItemClickListener( OnRecyclerViewItemClickListener onRecyclerViewItemClickListener ) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }
}
