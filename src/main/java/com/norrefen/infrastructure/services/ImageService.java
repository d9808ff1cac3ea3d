/*
 * Declares the 1024-pixel maximum height and width constants for images.
 */
package com.norrefen.infrastructure.services;

public class ImageService {
	public static final int MAX_IMAGE_HEIGHT = 1024;
	public static final int MAX_IMAGE_WIDTH = 1024;
}
