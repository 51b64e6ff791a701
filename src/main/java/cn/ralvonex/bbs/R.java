package cn.ralvonex.bbs;

public final class R {
}
