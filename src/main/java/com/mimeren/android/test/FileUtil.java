package com.mimeren.android.test;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.util.EnumSet;
import java.util.Set;

public class FileUtil {
	private static final PosixFilePermission[] PERMISSIONS = PosixFilePermission.values();

	/**
	 * Sets the file's mode to exactly the given bits (0777 is rwxrwxrwx), whatever the umask.
	 */
	public static void setPermissions(String path, int mode) throws IOException {
		// PERMISSIONS runs from OWNER_READ (bit 0400) down to OTHERS_EXECUTE (bit 0001).
		Set<PosixFilePermission> permissions = EnumSet.noneOf(PosixFilePermission.class);
		for (int i = 0; i < PERMISSIONS.length; i++) {
			if ((mode & (1 << (PERMISSIONS.length - 1 - i))) != 0) {
				permissions.add(PERMISSIONS[i]);
			}
		}
		Files.setPosixFilePermissions(Paths.get(path), permissions);
	}
}
