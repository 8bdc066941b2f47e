package unnamed;

public final class ShortReader {
   // reads two bytes as a little-endian short
   public static short readShort() {
      byte low = DeviceScreen.readByte();
      byte high = DeviceScreen.readByte();
      short value = (short)(0 | high & 255);
      value = (short)(value << 8);
      value = (short)(value | low & 255);
      return value;
   }
}
