package com.taltavik.device;

import com.badlogic.gdx.graphics.GL20;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/** GPU-less GL: every call is a no-op returning 0/false/""/null, except
 *  glGen.../glCreate... hand out increasing ids and shader/program status queries report success. */
public final class StandInGL {
  private StandInGL() {}

  @SuppressWarnings("unchecked")
  public static <T> T create(Class<T> type) {
    AtomicInteger ids = new AtomicInteger();
    return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, m, args) -> {
      String name = m.getName();
      Class<?> rt = m.getReturnType();
      if (m.getDeclaringClass() == Object.class) {
        switch (name) {
          case "hashCode": return System.identityHashCode(proxy);
          case "equals": return proxy == args[0];
          default: return "StandInGL(" + type.getSimpleName() + ")";
        }
      }
      if (name.startsWith("glGen") || name.startsWith("glCreate")) {
        if (rt == int.class) return ids.incrementAndGet();       // glGenTexture(), glCreateShader(), ...
        if (args != null && args.length == 2 && args[1] instanceof IntBuffer) { // glGenTextures(n, IntBuffer)
          IntBuffer b = (IntBuffer) args[1];
          for (int i = 0; i < (Integer) args[0]; i++) b.put(b.position() + i, ids.incrementAndGet());
          return null;
        }
      }
      if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) && args[2] instanceof IntBuffer) {
        int pname = (Integer) args[1];
        boolean ok = pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS;
        ((IntBuffer) args[2]).put(0, ok ? 1 : 0);
        return null;
      }
      if (rt == String.class) return "";
      if (rt == boolean.class) return false;
      if (rt == int.class) return 0;
      if (rt == long.class) return 0L;
      if (rt == float.class) return 0f;
      return null;
    });
  }
}
