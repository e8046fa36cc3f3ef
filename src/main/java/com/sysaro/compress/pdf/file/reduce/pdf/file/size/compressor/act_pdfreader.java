/*
 * Declares an empty public class here, with no fields or methods.
 */
package com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor;

public class act_pdfreader {
}
