package com.st.trace.viewer.core;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.graphics.Image;

/**
 * Central image registry for the TraceViewer.
 * This is used to handle SWT images. Call {@link #disposeImage(String)} or {@link #disposeAllImages()} to release the resources, else memory leaks will occur.
 */
public class ImageRegistry {
	/**
	 * Holds one cached image per path. registeredImages is a separate list without duplicate
	 * checks, and every entry is disposed in disposeAllImages().
	 */
	private static Map<String, Image> images = new HashMap<String, Image>();
	private static List<Image> registeredImages = new LinkedList<Image>();
	
	/**
	 * Returns the requested image, loaded from the file, and stored in the registry. The image won't be created by the caller, and it will be disposed by the registry automatically.
	 * @param path Plug-in relative path
	 * @return Return the requested image
	 */
	public static Image getImage(String path) {
		Image image = images.get(path);
		// Only the first request for a path loads the image. Later calls return the same instance,
		// so callers must not dispose it themselves.
		if (image == null) {
			image = Activator.getImageDescriptor(path).createImage();
			images.put(path, image);
		}
		return image;
	}
	
	/**
	 * Register an image that will be removed automatically later.<br>
	 * @param image Image to register
	 * @return Returns the passed image
	 */
	public static Image registerImage(Image image) {
		registeredImages.add(image);
		return image;
	}
	
	/**
	 * Disposes resources associated to an image.
	 * @param path Plug-in relative path
	 */
	public static void disposeImage(String path) {
		Image image = images.get(path);
		if (image != null) {
			image.dispose();
			// Once removed from the map, the next getImage() for this path loads a fresh image.
			images.remove(path);
		}
	}

	/**
	 * Disposes any resources associated to the images in the registry. Do NOT use any of the objects returned by the registry after calling this method.
	 */
	public static void disposeAllImages() {
		for (Image image : images.values())
			image.dispose();
		// After clearing, getImage() creates new images again.
		images.clear();
		for (Image image : registeredImages)
			image.dispose();
		registeredImages.clear();
	}
}
