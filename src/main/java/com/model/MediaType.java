/*
 * Enumerates three media kinds: video, photo and audio.
 */
package com.model;

public enum MediaType {
	VIDEO, 
	PHOTO,
	AUDIO
}
