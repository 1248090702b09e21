package com.ralrarix.assistant.connection;

import com.a.a.a.b;
import com.a.a.a.d;
import com.a.a.a.l;
import com.a.a.a.m;
import com.a.a.a.o;
import com.a.a.a.p;
import com.a.a.a.q;
import com.google.protobuf.nano.c;

public final class MessageFactory {

  public static c parseMessage(int type, byte[] data) {
    c message = null;
    switch (type) {
      case 2:
        try {
          message = c.a(new com.a.a.a.h(), data);
        } catch (Exception ex) {
        }
        break;
      case 3:
        try {
          message = c.a(new com.a.a.a.i(), data);
        } catch (Exception ex) {
        }
        break;
      case 1:
        try {
          message = c.a(new com.a.a.a.c(), data);
        } catch (Exception ex) {
        }
        break;
      case 203:
        try {
          message = c.a(new p(), data);
        } catch (Exception ex) {
        }
        break;
      case 204:
        try {
          message = c.a(new q(), data);
        } catch (Exception ex) {
        }
        break;
      case 206:
        try {
          message = c.a(new com.a.a.a.k(), data);
        } catch (Exception ex) {
        }
        break;
      case 207:
        try {
          message = c.a(new o(), data);
        } catch (Exception ex) {
        }
        break;
      case 208:
        try {
          message = c.a(new com.a.a.a.j(), data);
        } catch (Exception ex) {
        }
        break;
      case 209:
        try {
          message = c.a(new l(), data);
        } catch (Exception ex) {
        }
        break;
      case 210:
        try {
          message = c.a(new m(), data);
        } catch (Exception ex) {
        }
        break;
      case 211:
        try {
          message = c.a(new b(), data);
        } catch (Exception ex) {
        }
        break;
      case 212:
        try {
          message = c.a(new d(), data);
        } catch (Exception ex) {
        }
        break;
      case 202:
        try {
          message = c.a(new com.a.a.a.g(), data);
        } catch (Exception ex) {
        }
        break;
      case 205:
        try {
          message = c.a(new com.a.a.a.f(), data);
        } catch (Exception ex) {
        }
        break;
    }
    return message;
  }
}
