// Stand-in for the Umeng social SDK: in-memory likes and comments of one key; every callback runs on the main looper with status 200.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.LIKESTATUS;
import com.umeng.socialize.bean.MultiStatus;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.UMComment;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {
	private static final int PAGE_SIZE = 10;

	private int likeCount;
	private LIKESTATUS likeStatus = LIKESTATUS.UNLIKE;
	/** Oldest first; mDt grows strictly. */
	private final List<UMComment> comments = new ArrayList<UMComment>();

	private final SocializeEntity entity = new SocializeEntity() {
		public int getLikeCount() {
			synchronized (UMSocialService.this) {
				return likeCount;
			}
		}

		public LIKESTATUS getLikeStatus() {
			synchronized (UMSocialService.this) {
				return likeStatus;
			}
		}

		public int getCommentCount() {
			synchronized (UMSocialService.this) {
				return comments.size();
			}
		}
	};

	UMSocialService() {
	}

	public SocializeEntity getEntity() {
		return entity;
	}

	public void initEntity(Context context, SocializeListeners.SocializeClientListener listener) {
		reply(listener);
	}

	public synchronized void postLike(Context context, SocializeListeners.SocializeClientListener listener) {
		if (likeStatus != LIKESTATUS.LIKE) {
			likeStatus = LIKESTATUS.LIKE;
			likeCount++;
		}
		reply(listener);
	}

	public synchronized void postUnLike(Context context, SocializeListeners.SocializeClientListener listener) {
		if (likeStatus == LIKESTATUS.LIKE) {
			likeStatus = LIKESTATUS.UNLIKE;
			likeCount--;
		}
		reply(listener);
	}

	/** since -1 (any negative) gives the newest page; otherwise the page of comments older than since. Newest first. */
	public synchronized void getComments(Context context, final SocializeListeners.FetchCommetsListener listener,
			long since) {
		final List<UMComment> page = new ArrayList<UMComment>();
		for (int i = comments.size() - 1; i >= 0 && page.size() < PAGE_SIZE; i--) {
			UMComment c = comments.get(i);
			if (since < 0 || c.mDt < since) {
				page.add(c);
			}
		}
		if (listener != null) {
			post(new Runnable() {
				public void run() {
					listener.onStart();
					listener.onComplete(200, page, entity);
				}
			});
		}
	}

	/**
	 * Here a post cannot fail and lands in memory at once, while the Umeng SDK sends it to its
	 * servers and may report an error status.
	 */
	public synchronized void postComment(Context context, UMComment comment,
			final SocializeListeners.MulStatusListener listener) {
		long last = comments.isEmpty() ? 0 : comments.get(comments.size() - 1).mDt;
		comment.mDt = Math.max(System.currentTimeMillis(), last + 1);
		comments.add(comment);
		if (listener != null) {
			post(new Runnable() {
				public void run() {
					listener.onStart();
					listener.onComplete(new MultiStatus(), 200, entity);
				}
			});
		}
	}

	private void reply(final SocializeListeners.SocializeClientListener listener) {
		if (listener != null) {
			post(new Runnable() {
				public void run() {
					listener.onStart();
					listener.onComplete(200, entity);
				}
			});
		}
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
