/*
 * Compares two name sets: the components declared in the installed package info, and the
 * components found by walking the compiled classes under target/classes. Only classes missing from
 * the declared set fail the test; declared names with no class are allowed.
 */
package net.dalravo.mobile;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.lang.reflect.Modifier;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every activity, service and receiver of the build is declared (an annotated one by its X_).
 */
@RunWith(RobolectricTestRunner.class)
public class ManifestTest {

	@Test
	public void everyComponentOfTheBuildIsDeclared() throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		PackageInfo info = pm.getPackageInfo("net.obdevex.parent",
				PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES | PackageManager.GET_RECEIVERS);
		TreeSet<String> declared = new TreeSet<String>();
		for (ComponentInfo[] list : new ComponentInfo[][] {info.activities, info.services, info.receivers}) {
			for (ComponentInfo c : list) declared.add(c.name);
		}
		TreeSet<String> built = new TreeSet<String>();
		collect(new File("target/classes"), "", built);
		TreeSet<String> undeclared = new TreeSet<String>(built);
		undeclared.removeAll(declared);
		assertEquals("not declared", new TreeSet<String>(), undeclared);
	}

	private static void collect(File dir, String pkg, TreeSet<String> built) throws Exception {
		for (File file : dir.listFiles()) {
			String name = file.getName();
			if (file.isDirectory()) {
				collect(file, pkg + name + ".", built);
			} else if (name.endsWith(".class") && !name.contains("$") && (pkg.startsWith("net.dalravo.") || pkg.startsWith("net.obdevex."))) {
				// Loading the class by name also runs its static initializers.
				Class<?> c = Class.forName(pkg + name.substring(0, name.length() - 6));
				boolean component = Activity.class.isAssignableFrom(c) || Service.class.isAssignableFrom(c)
						|| BroadcastReceiver.class.isAssignableFrom(c);
				if (component && !Modifier.isAbstract(c.getModifiers()) && Modifier.isPublic(c.getModifiers())
						&& !new File(dir, name.replace(".class", "_.class")).exists()) {
					built.add(c.getName());
				}
			}
		}
	}
}
