/*
 * Supplies a three-page intro guide to a RecyclerView. Each position gets its own image, and only
 * the last page shows the button whose GuideDoneClickListener leaves the guide for login. The host
 * activity is kept so that listener can start the next screen and finish this one.
 */
package app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalor.tg.R;

public class SplashAdapter extends RecyclerView.Adapter<SplashAdapter.SplashViewHolder> {
    public Activity activity;

    @NonNull
    @Override
    public SplashViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SplashViewHolder(
                ViewInflater.inflate(parent, R.layout.item_splash, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SplashViewHolder holder, int position) {
        // Each page sets both its image and the button's visibility, so a recycled holder never
        // carries the last page's visible button onto an earlier page. Positions outside 0–2 do
        // not occur because getItemCount returns 3.
        if (position == 0) {
            holder.imageView.setImageResource(R.mipmap.yd001);
            holder.buttonView.setVisibility(View.GONE);
        }
        if (position == 1) {
            holder.imageView.setImageResource(R.mipmap.yd002);
            holder.buttonView.setVisibility(View.GONE);
        }
        if (position == 2) {
            holder.imageView.setImageResource(R.mipmap.yd003);
            holder.buttonView.setVisibility(View.VISIBLE);
        }

        // The listener is attached on every page, but only page 2 makes the button visible to tap.
        holder.buttonView.setOnClickListener(new GuideDoneClickListener(this));
    }

    public SplashAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // This fixed count matches the three position branches in onBindViewHolder. Adding a page
        // needs a new branch with its image there as well.
        return 3;
    }

    public static class SplashViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView buttonView;


        public SplashViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.image);
            buttonView = view.findViewById(R.id.tv_btn);
        }
    }

}
