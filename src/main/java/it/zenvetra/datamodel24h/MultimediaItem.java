/*
 * Serializable value holder pairing a type string with a url string. Equality and hashing both
 * cover exactly these two fields, so two distinct items with the same type and url match as set
 * members or map keys.
 */
package it.zenvetra.datamodel24h;

import java.io.Serializable;

public class MultimediaItem implements Serializable {
    private static final long serialVersionUID = -8872549286718883746L;
    private String type;
    private String url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public boolean equals(Object obj){
        if(this == obj) return true;
        if(!(obj instanceof MultimediaItem)) return false;
        MultimediaItem m2 = (MultimediaItem)obj;
        // A null type equals only a null type. The method returns early on a type mismatch, so url
        // is compared only when the types agree.
        if(!((type!=null)?type.equals(m2.type):m2.type==null)) return false;
        return ((url!=null)?url.equals(m2.url):m2.url==null);
    }

    @Override
    public int hashCode() {
        int result = type!=null ? type.hashCode() : 0;
        result = 31 * result + (url!=null ? url.hashCode() : 0);
        return result;
    }
}
