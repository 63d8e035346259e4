/*
 * A crash record whose many public fields are filled by the crash code and persisted through an
 * Android Parcel. The Parcel constructor reads fields in exactly the order writeToParcel writes
 * them, pairing parcel calls by field type: strings, longs, ints, booleans as 1/0 bytes, byte
 * arrays, a string list, and maps through CrashUtils helpers. Any change to one method needs the
 * same change in the other. Records sort by the long field A, and free-form extras live in the
 * lazily created map e0.
 */
package com.tencent.bugly.crashreport.crash;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.bugly.crashreport.common.info.PlugInBean;
import com.tencent.bugly.proguard.CrashUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One crash record (Java, native, ANR or reported error): who, when, what and where, with the
 * thread stacks, logs and extras that go with it. Stored as a parcel in the crash table and read back.
 */
public class CrashDetailBean implements Parcelable, Comparable<CrashDetailBean> {
    /**
     * Android looks this field up by the exact name CREATOR to rebuild records from a parcel.
     */
    public static final Creator<CrashDetailBean> CREATOR = new Creator<CrashDetailBean>() {
        @Override
        public CrashDetailBean createFromParcel(Parcel parcel) {
            return new CrashDetailBean(parcel);
        }

        @Override
        public CrashDetailBean[] newArray(int size) {
            return new CrashDetailBean[size];
        }
    };

    public long b = -1L;
    public int c;
    public String d;
    public String e;
    public boolean f;
    public boolean g;
    public boolean h;
    public String i;
    public String j;
    public String k;
    public String l;
    public String m;
    public String n;
    public String o;
    public List<String> p;
    public Map<String, PlugInBean> q;
    public Map<String, PlugInBean> r;
    public boolean s;
    public boolean t;
    public int u;
    public String v;
    public String w;
    public String x;
    public String y;
    public String z;
    public long A;
    public String B = "";
    public int C;
    public String D;
    public String E;
    public String F;
    public String G;
    public byte[] H;
    public Map<String, String> I = new HashMap<>();
    public String J;
    public String K;
    public long L;
    public long M;
    public long N;
    public long O;
    public long P;
    public long Q;
    public long R;
    public long S;
    public long T;
    public long U;
    public long V;
    public String W;
    public String Y;
    public String Z;
    public String a0;
    public long b0;
    public boolean c0;
    public Map<String, String> d0 = new HashMap<>();
    public Map<String, String> e0;
    public int f0;
    public int g0;
    public Map<String, String> h0;
    public Map<String, String> i0;
    public byte[] j0;
    public String k0;
    public String m0;
    public String n0;
    public boolean o0;
    public String q0;
    public String sessionId;

    /**
     * Leaves every field at its declared default; callers fill fields directly.
     */
    public CrashDetailBean() {
    }

    /**
     * Must read the same sequence writeToParcel writes; reading one field with a different type
     * shifts every field after it.
     */
    public CrashDetailBean(Parcel parcel) {
        b = parcel.readLong();
        c = parcel.readInt();
        d = parcel.readString();
        e = parcel.readString();
        f = parcel.readByte() == 1;
        g = parcel.readByte() == 1;
        h = parcel.readByte() == 1;
        i = parcel.readString();
        j = parcel.readString();
        k = parcel.readString();
        l = parcel.readString();
        m = parcel.readString();
        n = parcel.readString();
        o = parcel.readString();
        // createStringArrayList pairs with writeStringList at the matching point below; a null
        // list written there reads back as null.
        p = parcel.createStringArrayList();
        // q and r use the CrashUtils plug-in map format on both sides, so the reader and writer
        // helpers must stay a matched pair.
        q = CrashUtils.readPlugInMap(parcel);
        r = CrashUtils.readPlugInMap(parcel);
        s = parcel.readByte() == 1;
        t = parcel.readByte() == 1;
        u = parcel.readInt();
        v = parcel.readString();
        w = parcel.readString();
        x = parcel.readString();
        y = parcel.readString();
        z = parcel.readString();
        A = parcel.readLong();
        B = parcel.readString();
        C = parcel.readInt();
        D = parcel.readString();
        E = parcel.readString();
        F = parcel.readString();
        G = parcel.readString();
        // createByteArray pairs with writeByteArray; a null array written reads back as null.
        H = parcel.createByteArray();
        I = CrashUtils.readStringMap(parcel);
        J = parcel.readString();
        K = parcel.readString();
        L = parcel.readLong();
        M = parcel.readLong();
        N = parcel.readLong();
        O = parcel.readLong();
        P = parcel.readLong();
        Q = parcel.readLong();
        R = parcel.readLong();
        S = parcel.readLong();
        T = parcel.readLong();
        U = parcel.readLong();
        V = parcel.readLong();
        W = parcel.readString();
        Y = parcel.readString();
        Z = parcel.readString();
        a0 = parcel.readString();
        b0 = parcel.readLong();
        c0 = parcel.readByte() == 1;
        d0 = CrashUtils.readStringMap(parcel);
        e0 = CrashUtils.readStringMap(parcel);
        f0 = parcel.readInt();
        g0 = parcel.readInt();
        h0 = CrashUtils.readStringMap(parcel);
        i0 = CrashUtils.readStringMap(parcel);
        j0 = parcel.createByteArray();
        k0 = parcel.readString();
        m0 = parcel.readString();
        n0 = parcel.readString();
        o0 = parcel.readByte() == 1;
        q0 = parcel.readString();
        sessionId = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(b);
        parcel.writeInt(c);
        parcel.writeString(d);
        parcel.writeString(e);
        parcel.writeByte((byte) (f ? 1 : 0));
        parcel.writeByte((byte) (g ? 1 : 0));
        parcel.writeByte((byte) (h ? 1 : 0));
        parcel.writeString(i);
        parcel.writeString(j);
        parcel.writeString(k);
        parcel.writeString(l);
        parcel.writeString(m);
        parcel.writeString(n);
        parcel.writeString(o);
        parcel.writeStringList(p);
        CrashUtils.writePlugInMap(parcel, q);
        CrashUtils.writePlugInMap(parcel, r);
        parcel.writeByte((byte) (s ? 1 : 0));
        parcel.writeByte((byte) (t ? 1 : 0));
        parcel.writeInt(u);
        parcel.writeString(v);
        parcel.writeString(w);
        parcel.writeString(x);
        parcel.writeString(y);
        parcel.writeString(z);
        parcel.writeLong(A);
        parcel.writeString(B);
        parcel.writeInt(C);
        parcel.writeString(D);
        parcel.writeString(E);
        parcel.writeString(F);
        parcel.writeString(G);
        parcel.writeByteArray(H);
        CrashUtils.writeStringMap(parcel, I);
        parcel.writeString(J);
        parcel.writeString(K);
        parcel.writeLong(L);
        parcel.writeLong(M);
        parcel.writeLong(N);
        parcel.writeLong(O);
        parcel.writeLong(P);
        parcel.writeLong(Q);
        parcel.writeLong(R);
        parcel.writeLong(S);
        parcel.writeLong(T);
        parcel.writeLong(U);
        parcel.writeLong(V);
        parcel.writeString(W);
        parcel.writeString(Y);
        parcel.writeString(Z);
        parcel.writeString(a0);
        parcel.writeLong(b0);
        parcel.writeByte((byte) (c0 ? 1 : 0));
        CrashUtils.writeStringMap(parcel, d0);
        CrashUtils.writeStringMap(parcel, e0);
        parcel.writeInt(f0);
        parcel.writeInt(g0);
        CrashUtils.writeStringMap(parcel, h0);
        CrashUtils.writeStringMap(parcel, i0);
        parcel.writeByteArray(j0);
        parcel.writeString(k0);
        parcel.writeString(m0);
        parcel.writeString(n0);
        parcel.writeByte((byte) (o0 ? 1 : 0));
        parcel.writeString(q0);
        parcel.writeString(sessionId);
    }

    /** Puts a value among the record's extras (e0). */
    public void a(String key, String value) {
        setExtra(key, value);
    }

    /**
     * Creates e0 on first use, since a new record starts with e0 null; a repeated key replaces the
     * earlier value.
     */
    public void setExtra(String key, String value) {
        if (e0 == null) {
            e0 = new HashMap<>();
        }
        e0.put(key, value);
    }

    /**
     * Returns null both when e0 was never created and when the key is absent, so callers cannot
     * tell the two apart.
     */
    public String getExtra(String key) {
        return e0 == null ? null : e0.get(key);
    }

    /**
     * Zero: the record writes no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Orders records by A ascending, with Long.compare so large differences cannot overflow as
     * subtraction could; a null other sorts before this record, e.g. x.compareTo(null) returns 1.
     */
    @Override
    public int compareTo(CrashDetailBean other) {
        return other == null ? 1 : Long.compare(A, other.A);
    }
}
