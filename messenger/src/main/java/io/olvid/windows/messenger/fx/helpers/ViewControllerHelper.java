/*
 * Static helpers for the JavaFX layer. They load FXML views from the classpath, look up localized
 * strings, run work on the UI thread, and adjust node layout and visibility. RESOURCE_BUNDLE is
 * built once when the class initializes, through loadResourceBundle, which also records the chosen
 * locale. Every FXML loader and every getString variant here uses that bundle. The UI-thread
 * checks and smartUIUpdate all depend on DbManager.isOnUIThread.
 */
package io.olvid.windows.messenger.fx.helpers;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.icu.text.MessageFormat;
import com.ibm.icu.util.UResourceBundle;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.fx.framework.annotations.FXMLView;
import io.olvid.windows.messenger.fx.misc.UIUpdater;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.Pair;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableStringValue;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.shape.Rectangle;
import javafx.stage.Stage;

public class ViewControllerHelper {
	/**
	 * Filled only by setMainStage, which keeps the first non-null stage it receives and ignores
	 * any later call.
	 */
	public static Stage MAIN_STAGE = null;
	public static final Locale EN_LOCALE = new Locale("en", "US");
	public static final Locale FR_LOCALE = new Locale("fr", "FR");

	/**
	 * Written as a side effect while RESOURCE_BUNDLE is initialized. It has no initializer of its
	 * own, so nothing overwrites the value chosen there.
	 */
	private static Locale locale;
	public static final ResourceBundle RESOURCE_BUNDLE = loadResourceBundle();
	private static final UIUpdater uiUpdater = new UIUpdater();
	private static final ObjectMapper jsonObjectMapper = new ObjectMapper();

	public static ObjectMapper getJsonObjectMapper() {
		return jsonObjectMapper;
	}

	/**
	 * Tries the bundle for the JVM default locale first. If that lookup throws anything, it falls
	 * back to en-US. The locale field is assigned in the same branch, so getLocale always matches
	 * the bundle that was actually loaded.
	 */
	private static ResourceBundle loadResourceBundle() {
		ResourceBundle resourceBundle;
		try {
			resourceBundle = UResourceBundle.getBundle("tr.langBundle", Locale.getDefault());
			locale = Locale.getDefault();
		} catch (Exception ex) {
			resourceBundle = UResourceBundle.getBundle("tr.langBundle", EN_LOCALE);
			locale = EN_LOCALE;
		}
		return resourceBundle;
	}

	/**
	 * The path is resolved against the classpath root through the class loader. A missing resource
	 * returns null at once, and a load failure prints the stack trace and also returns null.
	 */
	public static Pane load(String fxmlFile) {
		try {
			URL fxmlFileURL = ViewControllerHelper.class.getClassLoader().getResource(fxmlFile);
			if (fxmlFileURL == null) {
				return null;
			}

			return FXMLLoader.load(fxmlFileURL, RESOURCE_BUNDLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The FXML path comes from the controller's FXMLView annotation. Without the annotation the
	 * path is null, and the load below ends in its null-returning paths.
	 */
	public static Node loadAnnotatedController(Initializable controller) {
		String fxmlPathFromAnnotation = getFxmlPathFromAnnotation(controller);
		return loadNodeWithExplicitController(controller, fxmlPathFromAnnotation);
	}

	private static String getFxmlPathFromAnnotation(Initializable controller) {
		String fxmlPath = null;
		if (controller.getClass().isAnnotationPresent(FXMLView.class)) {
			fxmlPath = controller.getClass().getAnnotation(FXMLView.class).path();
		} else {
			AppLogger.w("Can't find annotation to get associated fxml path....class in fault : " + controller.getClass().getSimpleName());
		}
		return fxmlPath;
	}

	/**
	 * The caller's object becomes the controller, so the FXML should not declare its own. Every
	 * failure yields null after logging: a missing resource, a load error, or a root that fails
	 * the cast to Region inside the try.
	 */
	public static Region loadNodeWithExplicitController(Object controller, String fxmlFile) {
		try {
			URL fxmlFileURL = ViewControllerHelper.class.getClassLoader().getResource(fxmlFile);
			if (fxmlFileURL != null) {
				FXMLLoader loader = new FXMLLoader();
				loader.setLocation(fxmlFileURL);
				loader.setResources(RESOURCE_BUNDLE);
				loader.setController(controller);
				return loader.load();
			} else {
				AppLogger.e("ViewControllerHelper: loadNodeWithExplicitController: unable to find resource", new Exception());
				return null;
			}
		} catch (Exception e) {
			AppLogger.e("ViewControllerHelper: loadNodeWithExplicitController: unable to load node", e);
		}
		return null;
	}


	/**
	 * For FXML built on the fx:root construct. The same object is set as both controller and root,
	 * so the markup fills that object and load returns it.
	 */
	public static Node loadNodeWithExplicitRoot(Object controller, String fxmlFile) {
		try {
			URL fxmlFileURL = ViewControllerHelper.class.getClassLoader().getResource(fxmlFile);
			if (fxmlFileURL == null) {
				return null;
			}

			FXMLLoader loader = new FXMLLoader();
			loader.setLocation(fxmlFileURL);
			loader.setResources(RESOURCE_BUNDLE);
			loader.setController(controller);
			loader.setRoot(controller);
			return loader.load();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Synchronized, so when two threads race only one stage is kept.
	 */
	public synchronized static void setMainStage(Stage primaryStage) {
		if (primaryStage != null && MAIN_STAGE == null) MAIN_STAGE = primaryStage;
	}


	public static UIUpdater getUiUpdater() {
		return uiUpdater;
	}

	/**
	 * On the UI thread the runnable executes synchronously before this returns. Otherwise it is
	 * queued with Platform.runLater and runs later.
	 */
	public static void smartUIUpdate(Runnable event) {
		if (DbManager.isOnUIThread()) {
			event.run();
		} else {
			Platform.runLater(event);
		}
	}

	/**
	 * Only an IOException during load is caught. It is logged and the method returns null.
	 */
	public static Pane loadWithImplicitLoader(Object controller, String fxmlFile) {
		URL fxmlFileURL = ViewControllerHelper.class.getClassLoader().getResource(fxmlFile);
		FXMLLoader loader = new FXMLLoader(fxmlFileURL, RESOURCE_BUNDLE);
		loader.setController(controller);
		Pane root = null;
		try {
			root = loader.load();
		} catch (IOException e) {
			AppLogger.e("ViewControllerHelper: loadWithImplicitLoader: unable to load pane");
		}
		return root;
	}

	/**
	 * With a null loader, a fresh loader loads fxmlFile without any controller and the result is
	 * discarded. With a loader, fxmlFile is ignored: the loader must already have its location, as
	 * buildFXMLLoader provides, and only the controller is attached before loading.
	 */
	public static void loadWithExplicitLoader(FXMLLoader loader, Object controller, String fxmlFile) {
		URL fxmlFileURL = ViewControllerHelper.class.getClassLoader().getResource(fxmlFile);
		if (loader == null) {
			FXMLLoader loaderLocal = new FXMLLoader(fxmlFileURL, RESOURCE_BUNDLE);
			try {
				loaderLocal.load();
			} catch (IOException e) {
				AppLogger.e("ViewControllerHelper: loadWithExplicitLoader: unable load");
			}
		} else {
			loader.setController(controller);
			try {
				loader.load();
			} catch (IOException e) {
				AppLogger.e("ViewControllerHelper: loadWithExplicitLoader: unable to set controller");
			}
		}
	}

	/**
	 * A null argument leaves that side's existing anchor untouched.
	 */
	public static void setNodeAnchorPaneAttributes(Node node, Double top, Double right, Double bottom, Double left) {
		if (bottom != null) AnchorPane.setBottomAnchor(node, bottom);
		if (left != null) AnchorPane.setLeftAnchor(node, left);
		if (right != null) AnchorPane.setRightAnchor(node, right);
		if (top != null) AnchorPane.setTopAnchor(node, top);
	}

	/**
	 * The clip rectangle starts at 0,0 with the region's current size, so children drawn past the
	 * region's edges are hidden.
	 */
	public static void clipChildren(Region region) {
		final Rectangle outputClip = new Rectangle();
		outputClip.setWidth(region.getWidth());
		outputClip.setHeight(region.getHeight());
		region.setClip(outputClip);

		// Keeps the clip matching the region. For example, a region resized from 200x100 to
		// 300x100 gets a 300x100 clip.
		region.layoutBoundsProperty().addListener((observable, oldValue, newValue) -> {
			outputClip.setWidth(newValue.getWidth());
			outputClip.setHeight(newValue.getHeight());
		});
	}

	/**
	 * Zero anchors on all four sides make the child stretch to fill an AnchorPane parent. A null
	 * argument throws IllegalArgumentException before anything changes.
	 */
	public static void attachNodeToAnchorPane(Node child, Pane parent) {
		if (child == null || parent == null)
			throw new IllegalArgumentException("invalid params : attachNodeToAnchorPane");
		AnchorPane.setBottomAnchor(child, 0d);
		AnchorPane.setLeftAnchor(child, 0d);
		AnchorPane.setRightAnchor(child, 0d);
		AnchorPane.setTopAnchor(child, 0d);
		parent.getChildren().add(child);
	}

	public static void detachNodeFromAnchorPane(Node child, Pane parent) {
		if (child == null || parent == null)
			throw new IllegalArgumentException("invalid params : attachNodeToAnchorPane");
		parent.getChildren().remove(child);
	}

	/**
	 * Only sets the location and the shared bundle; nothing is loaded. InvitationListCell passes
	 * this loader to loadWithExplicitLoader.
	 */
	public static FXMLLoader buildFXMLLoader(String pathToFxml) {
		URL fxmlUrl = ViewControllerHelper.class.getClassLoader().getResource(pathToFxml);
		return new FXMLLoader(fxmlUrl, RESOURCE_BUNDLE);
	}

	/**
	 * Changing managed together with visible means a hidden node also gives up its layout space.
	 * checkUIThread only logs, so a call from another thread still goes ahead.
	 */
	public static void setManagedAndVisible(Node node, boolean value) {
		ViewControllerHelper.checkUIThread();
		node.setManaged(value);
		node.setVisible(value);
	}

	public static void hideNode(Node node) {
		setManagedAndVisible(node, false);
	}

	public static void showNode(Node node) {
		setManagedAndVisible(node, true);
	}

	/**
	 * Stored "\n" sequences become the platform line separator. A missing key throws from
	 * ResourceBundle.getString.
	 */
	public static String getString(String key) {
		return RESOURCE_BUNDLE.getString(key).replace("\n", System.lineSeparator());
	}

	/**
	 * Named-argument form using ICU MessageFormat with a map. For example, the pattern "{count}
	 * files" with the pair ("count", 3) gives "3 files". If a name repeats, the last pair's value
	 * wins.
	 */
	@SafeVarargs
	public static String getString(String key, Pair<String, Object>... args) {
		String string = RESOURCE_BUNDLE.getString(key).replace("\n", System.lineSeparator());

		Map<String, Object> vars = new HashMap<>(args.length);

		for (Pair<String, Object> pair : args) {
			vars.put(pair.getFirst(), pair.getSecond());
		}
		return MessageFormat.format(string, vars);
	}

	/**
	 * Positional form, where {0}, {1}, and so on take the arguments in order. A call whose
	 * arguments are all Pair values resolves to the more specific Pair overload above.
	 */
	public static String getString(String key, Object... args) {
		String string = RESOURCE_BUNDLE.getString(key).replace("\n", System.lineSeparator());

		return MessageFormat.format(string, args);
	}

	/**
	 * Returns a binding that looks up the key and reformats it each time property1 changes, so the
	 * text follows the observed value.
	 */
	public static ObservableStringValue getString(String key, ObservableStringValue property1) {
		return Bindings.createStringBinding(() -> {
			String string = RESOURCE_BUNDLE.getString(key).replace("\n", System.lineSeparator());
			return MessageFormat.format(string, property1.getValue());

		}, property1);
	}

	public static ObservableStringValue getString(String key, ObservableStringValue property1, ObservableStringValue property2) {
		return Bindings.createStringBinding(() -> {
			String string = RESOURCE_BUNDLE.getString(key).replace("\n", System.lineSeparator());
			return MessageFormat.format(string, property1.getValue(), property2.getValue());
		}, property1, property2);
	}

	/**
	 * Same live binding as the string version, but the single argument is an integer property.
	 */
	public static ObservableStringValue getString(String key, ObservableIntegerValue property1) {
		return Bindings.createStringBinding(() -> {
			String string = RESOURCE_BUNDLE.getString(key).replace("\n", System.lineSeparator());
			return MessageFormat.format(string, property1.getValue());
		}, property1);
	}


	/**
	 * Only logs an error and never throws, so the caller keeps running on the wrong thread.
	 */
	public static void checkUIThread() {
		if (!DbManager.isOnUIThread()) {
			AppLogger.e("This thread should be on UI Thread....don't do that ");
		}
	}

	public static void checkNotUIThread() {
		if (DbManager.isOnUIThread()) {
			AppLogger.e("This thread should not be on UI Thread....don't do that ");
		}
	}

	/**
	 * The locale picked during class initialization: either the JVM default or en-US after a
	 * failed lookup.
	 */
	public static Locale getLocale() {
		return locale;
	}


}
