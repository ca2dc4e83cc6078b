package com.evvevia.industries24h.pager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvevia.industries24h.R;

import java.util.ArrayList;

/**
 * Rows of the comments of the open news item; each row can report its comment as abuse.
 */
public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.ViewHolder> {

	private final ArrayList<CommentItem> mItems;
	private final SpamInterface mSpamInterface;

	public CommentsAdapter(ArrayList<CommentItem> items, SpamInterface spamInterface) {
		mItems = items;
		mSpamInterface = spamInterface;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pager_comment_item, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		final CommentItem item = mItems.get(position);
		holder.nickname.setText(item.getNickname());
		holder.message.setText(item.getMessage());
		holder.report.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSpamInterface.reportAbuse(String.valueOf(item.getId()));
			}
		});
	}

	@Override
	public int getItemCount() {
		return mItems.size();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		TextView nickname;
		TextView message;
		View report;

		public ViewHolder(View view) {
			super(view);
			nickname = (TextView) view.findViewById(R.id.comment_nickname);
			message = (TextView) view.findViewById(R.id.comment_message);
			report = view.findViewById(R.id.comment_report);
		}
	}

	public interface SpamInterface {
		void reportAbuse(String commentId);
	}
}
