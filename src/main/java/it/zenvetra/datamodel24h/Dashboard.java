/*
 * Models a dashboard as a layout, a list of background images and a list of items, all
 * serializable, with nested value types for layout parameters, items and images. Equality and
 * hashing go down through these types field by field, and lists are compared element by element in
 * order. DashImage also turns its stored colour text into an Android colour int, using white when
 * the text cannot be parsed.
 */
package it.zenvetra.datamodel24h;

import android.graphics.Color;

import java.io.Serializable;
import java.util.ArrayList;

public class Dashboard implements Serializable {

    private static final long serialVersionUID = 2545445069313381351L;

    private DashLayout layout;
    private ArrayList<DashImage> backgroundImages;
    private ArrayList<DashItem> items;

    public DashLayout getLayout() {
        return layout;
    }

    public void setLayout(DashLayout layout) {
        this.layout = layout;
    }

    public ArrayList<DashImage> getBackgroundImages() {
        return backgroundImages;
    }

    public void setBackgroundImages(ArrayList<DashImage> backgroundImages) {
        this.backgroundImages = backgroundImages;
    }

    public ArrayList<DashItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<DashItem> items) {
        this.items = items;
    }

    /**
     * A null field equals only a null field on the other side; list order matters because
     * ArrayList.equals compares position by position.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Dashboard)) return false;

        Dashboard dashboard = (Dashboard) o;

        if (backgroundImages != null ? !backgroundImages.equals(dashboard.backgroundImages) : dashboard.backgroundImages != null)
            return false;
        if (items != null ? !items.equals(dashboard.items) : dashboard.items != null) return false;
        return layout != null ? layout.equals(dashboard.layout) : dashboard.layout == null;

    }

    /**
     * Uses the same three fields as equals, with null counted as 0 and combined by 31, so equal
     * dashboards hash alike.
     */
    @Override
    public int hashCode() {
        int result = layout != null ? layout.hashCode() : 0;
        result = 31 * result + (backgroundImages != null ? backgroundImages.hashCode() : 0);
        result = 31 * result + (items != null ? items.hashCode() : 0);
        return result;
    }

    public static class DashLayout implements Serializable {

        private static final long serialVersionUID = -6500456724955498762L;
        private DashType type;
        private DashLayoutParams params;

        public DashLayoutParams getParams() {
            return params;
        }

        public void setParams(DashLayoutParams params) {
            this.params = params;
        }

        public DashType getType() {
            return type;
        }

        public void setType(DashType type) {
            this.type = type;
        }

        /**
         * The enum type is compared with ==, while params uses its own equals, so two layouts with
         * null params and the same type are equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof DashLayout)) return false;

            DashLayout that = (DashLayout) o;

            if (params != null ? !params.equals(that.params) : that.params != null) return false;
            return type == that.type;

        }

        @Override
        public int hashCode() {
            int result = type != null ? type.hashCode() : 0;
            result = 31 * result + (params != null ? params.hashCode() : 0);
            return result;
        }

        public static class DashLayoutParams implements Serializable {

            private static final long serialVersionUID = -6483581375150858809L;
            private Alignment verticalAlignment;

            public Alignment getVerticalAlignment() {
                return verticalAlignment;
            }

            public void setVerticalAlignment(Alignment verticalAlignment) {
                this.verticalAlignment = verticalAlignment;
            }

            /**
             * verticalAlignment is compared by identity (==), not through equals, and hashCode
             * counts null as 0.
             */
            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (!(o instanceof DashLayoutParams)) return false;

                DashLayoutParams that = (DashLayoutParams) o;

                return verticalAlignment == that.verticalAlignment;

            }

            @Override
            public int hashCode() {
                return verticalAlignment != null ? verticalAlignment.hashCode() : 0;
            }
        }

        /**
         * GRID is the only layout type declared.
         */
        public enum DashType {

            GRID
        }
    }

    public static class DashItem implements Serializable {

        private static final long serialVersionUID = -695145375707984219L;

        private String id;
        private String title;
        private String urlBackgroundImage;
        private DoAction doAction;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrlBackgroundImage() {
            return urlBackgroundImage;
        }

        public void setUrlBackgroundImage(String urlBackgroundImage) {
            this.urlBackgroundImage = urlBackgroundImage;
        }

        public DoAction getDoAction() {
            return doAction;
        }

        public void setDoAction(DoAction doAction) {
            this.doAction = doAction;
        }

        /**
         * All four fields, including the nested DoAction, must match. hashCode combines the same
         * four in a different order, which still keeps it consistent with equals.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof DashItem)) return false;

            DashItem dashItem = (DashItem) o;

            if (doAction != null ? !doAction.equals(dashItem.doAction) : dashItem.doAction != null)
                return false;
            if (id != null ? !id.equals(dashItem.id) : dashItem.id != null) return false;
            if (title != null ? !title.equals(dashItem.title) : dashItem.title != null)
                return false;
            return urlBackgroundImage != null ? urlBackgroundImage.equals(dashItem.urlBackgroundImage) : dashItem.urlBackgroundImage == null;

        }

        @Override
        public int hashCode() {
            int result = id != null ? id.hashCode() : 0;
            result = 31 * result + (title != null ? title.hashCode() : 0);
            result = 31 * result + (urlBackgroundImage != null ? urlBackgroundImage.hashCode() : 0);
            result = 31 * result + (doAction != null ? doAction.hashCode() : 0);
            return result;
        }
    }

    public static class DashImage implements Serializable {

        private static final long serialVersionUID = 2995214859557215199L;
        private String color;
        private String urlImage;

        /**
         * Parses color with Long.decode, which accepts decimal, 0x/0X/# hexadecimal and leading-0
         * octal, then keeps the low 32 bits as an ARGB int. Example: "#FFFF0000" decodes to
         * 4294901760 and becomes 0xFFFF0000, opaque red, while "#FF0000" becomes 0x00FF0000, whose
         * alpha byte is zero. A null or malformed string is caught, its stack trace is printed,
         * and Color.WHITE is returned.
         */
        public int getColor() {
            int i;
            try {
                Long colorLong = Long.decode(color);

                i = colorLong.intValue();
            } catch (Exception ex) {
                ex.printStackTrace();
                i = Color.WHITE;
            }
            return i;
        }

        public String getUrlImage() {
            return urlImage;
        }

        public void setUrlImage(String urlImage) {
            this.urlImage = urlImage;
        }

        /**
         * Only urlImage is compared and hashed, so two images with the same URL are equal even
         * when their colours differ.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof DashImage)) return false;

            DashImage dashImage = (DashImage) o;

            return urlImage != null ? urlImage.equals(dashImage.urlImage) : dashImage.urlImage == null;
        }

        @Override
        public int hashCode() {
            return urlImage != null ? urlImage.hashCode() : 0;
        }
    }
}
