/*
 * The blocking calls the app makes to the backend, each returning a parsed model or throwing
 * ServiceException. ApiWrapper implements it by running Retrofit calls and wrapping any failure,
 * with status 0 and an empty message.
 */
package it.zenvetra.service24h.retrofit.service;

import com.evvevia.industries24h.pager.CommentItem;
import com.evvevia.industries24h.pager.PagerTabsFragment;

import it.zenvetra.datamodel24h.AdvOverlays;
import it.zenvetra.datamodel24h.AppTabs;
import it.zenvetra.datamodel24h.Dashboard;
import it.zenvetra.datamodel24h.DoActionResponse;
import it.zenvetra.datamodel24h.ListItem;
import it.zenvetra.datamodel24h.SideMenu;
import it.zenvetra.datamodel24h.Structure;
import it.zenvetra.datamodel24h.form.FieldSet;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Interface defining the methods that have to be implemented by every API wrapper class.
 */
public interface ApiClientInterface {

    /**
     * No arguments: ApiWrapper gathers package, language, version, device and install data itself.
     */
    Structure appInit() throws ServiceException;
    Dashboard getDashboard(String urlDashboard) throws ServiceException;
    AdvOverlays getAdvOverlays(String url) throws ServiceException;
    SideMenu getSideMenu(String url) throws ServiceException;
    AppTabs getAppTabs(String url) throws ServiceException;

    /**
     * The server's last update time, parsed from the checkCache text.
     */
    Long getLastUpdate() throws ServiceException;

    ArrayList<ListItem> getUrlNewsRss(String url) throws ServiceException;

    FieldSet getForm(String url) throws ServiceException;

    /**
     * ApiWrapper reads the keys nickname, message, deviceId, facebookId, updateTime and hash from
     * params.
     */
    DoActionResponse postComment(String url, HashMap<String, String> params) throws ServiceException;

    ArrayList<CommentItem> getComments(String url) throws ServiceException;

    PagerTabsFragment.CommentsNums getCommentsNums(String url) throws ServiceException;

    /**
     * Only the comment id comes from the caller; ApiWrapper adds the device id, time and hash.
     */
    DoActionResponse reportAbuse(String url, String commentId) throws ServiceException;
}
