package com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor;

/**
 * This is a different class from httputils2servicesave, which runs the downloads.
 */
public class httputils2service {
}
