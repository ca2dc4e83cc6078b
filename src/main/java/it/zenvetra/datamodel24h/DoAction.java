/*
 * Describes one action for the app to carry out: an ActionType saying what to do, plus an optional
 * Params bag with whatever that action needs, such as URLs, form data, item ids or how dialogs
 * close. Params can hold further DoAction objects to run when data comes back empty or the
 * connection fails, so actions form a tree, and equals and hashCode recurse through it. Both
 * classes are Serializable with fixed serialVersionUID values. Value equality lets two actions
 * built separately compare equal when their type and compared parameters match.
 */
package it.zenvetra.datamodel24h;

import it.zenvetra.datamodel24h.form.FFieldResume;
import it.zenvetra.datamodel24h.form.FieldSet;

import java.io.Serializable;
import java.util.ArrayList;

public class DoAction implements Serializable {
	/**
	 * Pinned explicitly so the serialized form does not depend on a computed default; changing it
	 * makes previously serialized instances fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -4583482543373061154L;
	
	/**
	 * May be null; equals treats a null type as matching only another null type, and hashCode
	 * gives it 0.
	 */
	private ActionType type;
	private Params params;

	/**
	 * Java serialization writes enum constants by name, so renaming a constant breaks
	 * deserialization of stored actions that use it.
	 */
	public enum ActionType {
		APP, OPENPDF, BROWSER, UPGRADE, POSTFORM, CURL, OPENPAGER, NEXTSTEP, PREVSTEP, OPENDIALOGWITHFORM, OPENCUSTOMDIALOG,
		OPENDASHBOARD, CLOSEVIEW, RELOADAPP, SETVALUEFIELDS, OPENTAB, REFRESHTAB, REFRESH, REFRESHALLCONTENTS, REFRESHPAGER,
			REMOVEADS, CLOSEPAGER, REFRESHCONTENT, FACEBOOKCONNECT, LOGOUT, CLOSEAPP, CODEREADER, TAKEPICTURE
	}

	public enum CustomDialogType {
		MENUREORDER, TABSREORDER, CHANGELANG
	}

	/**
	 * Leaves both type and params null until the setters are called.
	 */
	public DoAction() {
		
	}

	public DoAction(ActionType type) {
		super();
		this.type = type;

	}

	public ActionType getType() {
		return type;
	}

	public void setType(ActionType type) {
		this.type = type;
	}

	public Params getParams() {
		return params;
	}

	public void setParams(Params params) {
		this.params = params;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof DoAction)) return false;

		DoAction action = (DoAction) o;

		if (params != null ? !params.equals(action.params) : action.params != null) return false;
		if (type != action.type) return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = type != null ? type.hashCode() : 0;
		result = 31 * result + (params != null ? params.hashCode() : 0);
		return result;
	}
	/**
	 * Every field is optional, and this class does not check which fields a given action type
	 * fills in.
	 */
	public static class Params implements Serializable {
		private static final long serialVersionUID = 8106829966621564787L;
		
		private String url;
		private FieldSet form;
		private String title;
		/**
		 * Integer flag read through isClosable: null or 1 means closable, and any other value does
		 * not.
		 */
		private Integer closable;
		private String urlSuccess;
		private String androidPackage;
		private String onForm;
		private String idDashboardItem;
		private String idLeftMenuItemSelected;
		private String json;
		private String idMenuItem;
		private ArrayList<FFieldResume> fields;
		private String urlLeftMenu;
		private String urlTabs;

		/**
		 * Integer flag read through isLoadingAnimation; only 1 turns it on. This class has no
		 * setter for it.
		 */
		private Integer loadingAnimation;
		private String idPager;
		private String idTab;
		private String format;
		private CloseDialog closeDialog;
		/**
		 * Nested action; like onConnectionFailed it has no setter in this class, and equals and
		 * hashCode recurse into it.
		 */
		private DoAction onEmptyDataAction;
		private DoAction onConnectionFailed;
		private String urlToCheck;

		private String formId;


		private String result;


		private String name;
		/**
		 * Public and read or written directly; neither this nor forceNoProgress takes part in
		 * equals or hashCode.
		 */
		public Long lastUpdateTime;
		public boolean forceNoProgress;

		public enum CloseDialog {
			ALL, CURRENT
		}

		public String getUrlSuccess() {
			return urlSuccess;
		}

		public void setUrlSuccess(String urlSuccess) {
			this.urlSuccess = urlSuccess;
		}

		public String getResult() {
			return result;
		}

		public void setResult(String result) {
			this.result = result;
		}

		public String getIdMenuItem() {
			return idMenuItem;
		}

		public void setIdMenuItem(String idMenuItem) {
			this.idMenuItem = idMenuItem;
		}

		public CloseDialog getCloseDialog() {
			return closeDialog;
		}

		public void setCloseDialog(CloseDialog closeDialog) {
			this.closeDialog = closeDialog;
		}

		public String getFormat() {
			return format;
		}

		public void setFormat(String format) {
			this.format = format;
		}

		public String getIdPager() {
			return idPager;
		}

		public void setIdPager(String idPager) {
			this.idPager = idPager;
		}

		public String getIdTab() {
			return idTab;
		}

		public void setIdTab(String idTab) {
			this.idTab = idTab;
		}

		public String getAndroidPackage() {
			return androidPackage;
		}

		/**
		 * Defaults to true because null passes the check, so the result is false only for a
		 * non-null value other than 1: null gives true, 1 gives true, 0 gives false, 2 gives
		 * false.
		 */
		public boolean isClosable() {
			return !(closable != null && closable != 1);
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public FieldSet getForm() {
			return form;
		}

		public void setForm(FieldSet form) {
			this.form = form;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getJson() {
			return json;
		}

		public void setJson(String json) {
			this.json = json;
		}

		public String getOnForm() {
			return onForm;
		}

		public void setOnForm(String onForm) {
			this.onForm = onForm;
		}

		public String getIdDashboardItem() {
			return idDashboardItem;
		}

		public void setIdDashboardItem(String idDashboardItem) {
			this.idDashboardItem = idDashboardItem;
		}

		public String getIdLeftMenuItemSelected() {
			return idLeftMenuItemSelected;
		}

		public void setIdLeftMenuItemSelected(String idLeftMenuItemSelected) {
			this.idLeftMenuItemSelected = idLeftMenuItemSelected;
		}

		public Integer getClosable() {
			return closable;
		}

		public void setClosable(Integer closable) {
			this.closable = closable;
		}

		public void setAndroidPackage(String androidPackage) {
			this.androidPackage = androidPackage;
		}

		public ArrayList<FFieldResume> getFields() {
			return fields;
		}

		public void setFields(ArrayList<FFieldResume> fields) {
			this.fields = fields;
		}

		public String getUrlLeftMenu() {
			return urlLeftMenu;
		}

		public void setUrlLeftMenu(String urlLeftMenu) {
			this.urlLeftMenu = urlLeftMenu;
		}

		public String getUrlTabs() {
			return urlTabs;
		}

		public void setUrlTabs(String urlTabs) {
			this.urlTabs = urlTabs;
		}

		public DoAction getOnEmptyDataAction() {
			return onEmptyDataAction;
		}

		public boolean isLoadingAnimation() {
			// Unlike isClosable, this defaults to false: null gives false, 1 gives true, and 0 or
			// 2 give false. The null check must come first, because loadingAnimation == 1 unboxes
			// the Integer and would throw NullPointerException on null.
			if (loadingAnimation != null && loadingAnimation == 1) {
				return true;
			} else {
				return false;
			}

		}

		public DoAction getOnConnectionFailed() {
			return onConnectionFailed;
		}

		public String getUrlToCheck() {
			return urlToCheck;
		}

		public String getName() {
			return name;
		}
		
		public String getFormId() {
			return formId;
		}

		public void setFormId(String formId) {
			this.formId = formId;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			Params params = (Params) o;

			if (urlSuccess != null ? !urlSuccess.equals(params.urlSuccess) : params.urlSuccess != null) return false;
			if (result != null ? !result.equals(params.result) : params.result != null) return false;
			if (androidPackage != null ? !androidPackage.equals(params.androidPackage) : params.androidPackage != null)
				return false;
			if (closable != null ? !closable.equals(params.closable) : params.closable != null) return false;
			// Enum constants are single instances, so reference comparison is enough and also
			// handles null on either side.
			if (closeDialog != params.closeDialog) return false;
			// ArrayList.equals compares element by element in order, so the same FFieldResume
			// entries in a different order make the params unequal.
			if (fields != null ? !fields.equals(params.fields) : params.fields != null) return false;
			if (form != null ? !form.equals(params.form) : params.form != null) return false;
			if (format != null ? !format.equals(params.format) : params.format != null) return false;
			if (idDashboardItem != null ? !idDashboardItem.equals(params.idDashboardItem) : params.idDashboardItem != null)
				return false;
			if (idLeftMenuItemSelected != null ? !idLeftMenuItemSelected.equals(params.idLeftMenuItemSelected) : params.idLeftMenuItemSelected != null)
				return false;
			if (idPager != null ? !idPager.equals(params.idPager) : params.idPager != null) return false;
			if (idMenuItem != null ? !idMenuItem.equals(params.idMenuItem) : params.idMenuItem != null) return false;
			if (idTab != null ? !idTab.equals(params.idTab) : params.idTab != null) return false;
			if (loadingAnimation != null ? !loadingAnimation.equals(params.loadingAnimation) : params.loadingAnimation != null)
				return false;
			if (name != null ? !name.equals(params.name) : params.name != null) return false;
			if (onConnectionFailed != null ? !onConnectionFailed.equals(params.onConnectionFailed) : params.onConnectionFailed != null)
				return false;
			if (onEmptyDataAction != null ? !onEmptyDataAction.equals(params.onEmptyDataAction) : params.onEmptyDataAction != null)
				return false;
			if (onForm != null ? !onForm.equals(params.onForm) : params.onForm != null) return false;
			if (title != null ? !title.equals(params.title) : params.title != null) return false;
			if (url != null ? !url.equals(params.url) : params.url != null) return false;
			if (urlLeftMenu != null ? !urlLeftMenu.equals(params.urlLeftMenu) : params.urlLeftMenu != null) return false;
			if (urlTabs != null ? !urlTabs.equals(params.urlTabs) : params.urlTabs != null) return false;
			if (urlToCheck != null ? !urlToCheck.equals(params.urlToCheck) : params.urlToCheck != null) return false;

			return true;
		}

		@Override
		public int hashCode() {
			int result = url != null ? url.hashCode() : 0;
			result = 31 * result + (idDashboardItem != null ? idDashboardItem.hashCode() : 0);
			result = 31 * result + (idLeftMenuItemSelected != null ? idLeftMenuItemSelected.hashCode() : 0);
			result = 31 * result + (form != null ? form.hashCode() : 0);
			result = 31 * result + (title != null ? title.hashCode() : 0);
			result = 31 * result + (closable != null ? closable.hashCode() : 0);
			result = 31 * result + (urlSuccess != null ? urlSuccess.hashCode() : 0);
			result = 31 * result + (androidPackage != null ? androidPackage.hashCode() : 0);
			result = 31 * result + (onForm != null ? onForm.hashCode() : 0);
			result = 31 * result + (fields != null ? fields.hashCode() : 0);
			result = 31 * result + (idTab != null ? idTab.hashCode() : 0);
			result = 31 * result + (idMenuItem != null ? idMenuItem.hashCode() : 0);
			result = 31 * result + (urlLeftMenu != null ? urlLeftMenu.hashCode() : 0);
			result = 31 * result + (urlTabs != null ? urlTabs.hashCode() : 0);
			result = 31 * result + (idPager != null ? idPager.hashCode() : 0);
			result = 31 * result + (format != null ? format.hashCode() : 0);
			result = 31 * result + (closeDialog != null ? closeDialog.hashCode() : 0);
			result = 31 * result + (onEmptyDataAction != null ? onEmptyDataAction.hashCode() : 0);
			result = 31 * result + (onConnectionFailed != null ? onConnectionFailed.hashCode() : 0);
			result = 31 * result + (loadingAnimation != null ? loadingAnimation.hashCode() : 0);
			result = 31 * result + (urlToCheck != null ? urlToCheck.hashCode() : 0);
			result = 31 * result + (name != null ? name.hashCode() : 0);
			return result;
		}


	}
}
