package com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor;

import anywheresoftware.b4a.BA;

public class httpjob {
/**
 * One file part of a multipart post: the file Dir/FileName sent under the form name KeyName.
 */
public static class _multipartfiledata{
/**
 * Only Initialize sets this to true, and it also sets the three strings to "".
 */
public boolean IsInitialized;
public String Dir;
public String FileName;
public String KeyName;
public void Initialize() {
IsInitialized = true;
Dir = "";
FileName = "";
KeyName = "";
}
@Override
 public String toString() {
  return BA.TypeToString(this, false);
}}
}
