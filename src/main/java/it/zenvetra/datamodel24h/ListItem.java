/*
 * Models one entry of a news-style list: title, HTML body, link, date, images, comments and
 * multimedia, plus an action, params and a type string that selects news or native-banner
 * rendering. Static helpers work over collections of items: filterNew keeps items flagged newNews,
 * two lookups return the first item with a given contentId, and orderByDate sorts newest first
 * through ComparatorDate. Each helper with a stream branch uses java.util.stream only on API level
 * 24 (Build.VERSION_CODES.N) and above, and an equivalent loop below that.
 */
package it.zenvetra.datamodel24h;

import android.os.Build;
import com.evvevia.industries24h.pager.CommentItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

public class ListItem implements Serializable {
	private static final long serialVersionUID = 6821417401472401133L;
	private Actions action;

	private String urlPostComment;
	private String urlGetComments;
	private String title;
	private String html;
	private String link;
	private Date date;
	private String externalId;
	private String contentId;
	private String newspaper;
	private Integer id;

	/**
	 * Raw type name converted by getType; it must match an ItemType constant name exactly, case
	 * included.
	 */
	public String type;
	
	private String urlImage;
	private String urlShareImage;
	private String urlShareImageTarget;
	private ArrayList<CommentItem> comments;
	private ArrayList<MultimediaItem> multimedia;
	private String numberOfComments;
	private String maxMessageLength;
	private String author;
	private Params params;
	private String urlReportSpam;

	private String commentsEnabled;

	private boolean newNews= false;

	public String getNewspaper() {
		return newspaper;
	}

	public void setNewspaper(String newspaper) {
		this.newspaper = newspaper;
	}

	public boolean isCommentsEnabled() {
		// Null means disabled; otherwise the string is parsed with Integer.valueOf and compared
		// with 1, so "1" enables comments and "0" or "2" do not.
		if (commentsEnabled != null && Integer.valueOf(commentsEnabled) == 1) {
			return true;
		} else {
			return false;
		}

	}

	public String getMaxMessageLength() {
		return maxMessageLength;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getExternalId() {
		return externalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}


	public String getUrlImage() {
		return urlImage;
	}

	public void setUrlImage(String urlImage) {
		this.urlImage = urlImage;
	}

	public Actions getAction() {
		// Substitutes STANDARD for null, so callers never get a null action even though
		// setAction(null) is accepted.
		if (action == null)
			return Actions.STANDARD;
		return action;
	}

	public void setAction(Actions action) {
		this.action = action;
	}

	public Params getParams() {
		return params;
	}

	public void setParams(Params params) {
		this.params = params;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public enum ItemType {
		NATIVE_BANNER, LIST_ITEM_NEWS
	}

	public String getUrlShareImage() {
		return urlShareImage;
	}

	public void setUrlShareImage(String urlShareImage) {
		this.urlShareImage = urlShareImage;
	}

	public String getUrlShareImageTarget() {
		return urlShareImageTarget;
	}

	public void setUrlShareImageTarget(String urlShareImageTarget) {
		this.urlShareImageTarget = urlShareImageTarget;
	}

	public ArrayList<CommentItem> getComments() {
		return comments;
	}

	public void setComments(ArrayList<CommentItem> comments) {
		this.comments = comments;
	}

	public ArrayList<MultimediaItem> getMultimedia() {
		return multimedia;
	}

	public void setMultimedia(ArrayList<MultimediaItem> multimedia) {
		this.multimedia = multimedia;
	}

	/**
	 * True only when the multimedia list is non-null and non-empty; null and empty both count as
	 * no attachment.
	 */
	public boolean haveAttachment() {
		return getMultimedia() != null && getMultimedia().size() != 0;
	}

	public boolean isNewNews() {
		return newNews;
	}

	public void setNewNews(boolean newNews) {
		this.newNews = newNews;
	}

	public String getUrlGetComments() {
		return urlGetComments;
	}

	public void setUrlGetComments(String urlGetComments) {
		this.urlGetComments = urlGetComments;
	}

	public String getUrlPostComment() {
		return urlPostComment;
	}

	public void setUrlPostComment(String urlPostComment) {
		this.urlPostComment = urlPostComment;
	}

	public String getUrlReportSpam() {
		return urlReportSpam;
	}

	public void setUrlReportSpam(String urlReportSpam) {
		this.urlReportSpam = urlReportSpam;
	}

	public String getNumberOfComments() {
		return numberOfComments;
	}

	public ItemType getType() {
		// Falls back to LIST_ITEM_NEWS both when type is null and when valueOf rejects it. For
		// example, "NATIVE_BANNER" maps to that constant, while "native_banner" makes valueOf
		// throw IllegalArgumentException, which is printed and swallowed.
		if (type != null) {
			ItemType itemType;
			try {
				itemType = ItemType.valueOf(type);
			} catch (Exception ex) {
				ex.printStackTrace();
				itemType = ItemType.LIST_ITEM_NEWS;
			}

			return itemType;
		}
		return ItemType.LIST_ITEM_NEWS;
	}

	public void setNumberOfComments(String numberOfComments) {
		this.numberOfComments = numberOfComments;
	}

	public void setMaxMessageLength(String maxMessageLength) {
		this.maxMessageLength = maxMessageLength;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		ListItem listItem = (ListItem) o;

		// The title decides when this item has one. With no title here, links are compared only if
		// the other item has a title and this one has a link; otherwise any link on the other item
		// makes the two unequal. contentId must match in every case. Example: two items with null
		// titles, null links and contentId "7" are equal, but they are unequal if only the
		// argument has a link.
		if (title != null) {
			if (!title.equals(listItem.title)) return false;

		} else if (listItem.title != null && link != null) {
			if (!link.equals(listItem.link)) return false;

		} else if (listItem.link != null) return false;

		return contentId != null ? contentId.equals(listItem.contentId) : listItem.contentId == null;
	}

	/**
	 * Hashes contentId alone: equals always compares it, while title and link are compared only
	 * in some cases, so equal items hash alike.
	 */
	@Override
	public int hashCode() {
		return contentId != null ? contentId.hashCode() : 0;
	}

	public static List<ListItem> filterNew(List<ListItem> items) {
		// Returns a new list of the non-null items whose newNews flag is set, in input order,
		// without modifying the input; the stream path streams over a copy.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
		return new ArrayList<>(items).stream()
					.filter(item -> item != null && item.isNewNews())
					.collect(Collectors.toList());
		} else {
			List<ListItem> results = new ArrayList<>();

			for (ListItem item : items) {
				if (item != null && item.isNewNews()) {
					results.add(item);
				}
			}

			return results;
		}
	}

	public static ListItem getForContentIdRead(Collection<ListItem> items, String contentId) {
		List<ListItem> allNewsWithContentId = new ArrayList<>();
		// Collects every non-null item with a matching contentId whose newNews flag is false, then
		// returns the first in iteration order, or null when none match.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			allNewsWithContentId = items
					.stream()
					.filter(item -> item != null && item.contentId.equals(contentId) && !item.isNewNews())
					.collect(Collectors.toList());
		} else {
			for (ListItem item : items) {
				if (item != null && item.contentId.equals(contentId) && !item.isNewNews()) {
					allNewsWithContentId.add(item);
				}
			}
		}

		return allNewsWithContentId.size() != 0 ? allNewsWithContentId.get(0) : null;
	}

	/**
	 * Same lookup as getForContentIdRead without the newNews condition, so a flagged item can also
	 * be returned.
	 */
	public static ListItem getForContentId(Collection<ListItem> items, String contentId) {
		List<ListItem> allNewsWithContentId = new ArrayList<>();
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			allNewsWithContentId = items
						.stream()
						.filter(item -> item != null && item.contentId.equals(contentId))
						.collect(Collectors.toList());
		} else {
			for (ListItem item : items) {
				if (item != null && item.contentId.equals(contentId)) {
					allNewsWithContentId.add(item);
				}
			}
		}

		return allNewsWithContentId.size() != 0 ? allNewsWithContentId.get(0) : null;
	}

	public static void orderByDate(Collection<ListItem> items) {
		// The collection must be a List, because it is cast and sorted in place; Collections.sort
		// is stable, so items the comparator ties keep their relative order.
		Collections.sort((List<ListItem>) items, new ComparatorDate());
	}

	/**
	 * Orders by descending date: with an older lhs and a newer rhs, rhs.compareTo(lhs) is
	 * positive, so lhs sorts after rhs. A null item or null date on either side makes the pair a
	 * tie (0).
	 */
	public static class ComparatorDate implements Comparator<ListItem> {
		@Override
		public int compare(ListItem lhs, ListItem rhs) {
			if (lhs != null && rhs != null && lhs.date != null && rhs.date != null)
				return rhs.date.compareTo(lhs.date);

			return 0;
		}
	}


}
