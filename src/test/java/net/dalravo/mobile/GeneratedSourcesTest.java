/*
 * Compares committed sources whose names end in "_.java" with the processor's output tree. Each
 * relative path, such as "a/b/C_.java", must not also exist under target/generated-sources/aa.
 */
package net.dalravo.mobile;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Each X_ committed under src/main/java is compiled as it is: the annotation processor must not
 * make it again (its base belongs in the processor's excludes in pom.xml).
 */
public class GeneratedSourcesTest {

	@Test
	public void committedGeneratedClassesAreNotGeneratedAgain() {
		List<String> twice = new ArrayList<String>();
		File source = new File("src/main/java");
		collect(source, source, twice);
		assertTrue("generated again: " + twice, twice.isEmpty());
		// Without this check, a build in which the processor produced nothing would pass the check
		// above vacuously.
		assertTrue(new File("target/generated-sources/aa/net/dalravo/mobile/ui/bean/User_.java").isFile());
	}

	private static void collect(File root, File dir, List<String> twice) {
		for (File file : dir.listFiles()) {
			if (file.isDirectory()) {
				collect(root, file, twice);
			} else if (file.getName().endsWith("_.java")) {
				// relativize gives the path below src/main/java with forward slashes, which is
				// then resolved again below the output root.
				String path = root.toURI().relativize(file.toURI()).getPath();
				if (new File("target/generated-sources/aa", path).exists()) twice.add(path);
			}
		}
	}
}
