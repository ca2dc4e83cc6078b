/*
 * Maps a MIME string to VIDEO, IMG or PDF by substring, defaulting to IMG.
 */
package it.zenvetra.smartisutilities;

public enum MediaType {

	VIDEO("video"),
	IMG("image"),
	PDF("pdf");
	
	String type;
	
	MediaType(String type){
		this.type = type;
	}

	public String getType(){
		return type;
	}
	
	/**
	 * Checks VIDEO, then IMG, then PDF; "application/pdf" gives PDF.
	 */
	public static MediaType getMediaType(String mime){
		for(MediaType type: MediaType.values()){
			if(mime.contains(type.getType()))
				return type;
		}
		return MediaType.IMG;
	}
}
