package com.online;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Extracts every entry of a zip file, folders and file contents, into a folder. */
public class UnzipUtil {

	private String zipFile;
	private String location;

	public UnzipUtil(String zipFile, String location) {
		this.zipFile = zipFile;
		this.location = location;
	}

	public void unzip() throws IOException {
		ZipInputStream zin = new ZipInputStream(new BufferedInputStream(
				new FileInputStream(zipFile)));
		try {
			ZipEntry entry;
			byte[] buffer = new byte[8192];
			while ((entry = zin.getNextEntry()) != null) {
				File target = new File(location, entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				BufferedOutputStream out = new BufferedOutputStream(
						new FileOutputStream(target));
				try {
					int count;
					while ((count = zin.read(buffer)) != -1)
						out.write(buffer, 0, count);
				} finally {
					out.close();
				}
			}
		} finally {
			zin.close();
		}
	}
}
