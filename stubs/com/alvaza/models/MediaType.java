/* Stand-in for the outside AlvaZa SDK enum MediaType: kind of a media file. */
package com.alvaza.models;

public enum MediaType { MEDIA_VIDEO_TYPE, MEDIA_IMAGE_TYPE }
