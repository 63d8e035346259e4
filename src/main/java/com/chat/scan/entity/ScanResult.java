package com.chat.scan.entity;

/** What the server answers for a scanned code's URL (app.res.ScanApi); nothing in the tree reads its fields. */
public class ScanResult {
}
