package com.evvevia.industries24h.pager;

import java.io.Serializable;
import java.util.Date;

/**
 * One comment of a news item, as returned by the comments URL. The id is the value sent back as
 * commentId when the comment is reported. Serializable because ListItem, which is cached with
 * Java serialization, may hold a list of them.
 */
public class CommentItem implements Serializable {

	private static final long serialVersionUID = -5472215032874403361L;

	private String id;
	private String nickname;
	private String message;
	private String facebookId;
	private Date date;

	public String getId() {
		return id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getMessage() {
		return message;
	}

	public String getFacebookId() {
		return facebookId;
	}

	public Date getDate() {
		return date;
	}
}
