// Stand-in for Minecraft's ConnectScreen (class_412): "connecting" joins the server at once.
package net.minecraft;

public class class_412 extends class_437 {
    private class_412() { super(class_2561.method_43470("Verbinden ...")); }

    public static void method_36877(class_437 parent, class_310 client, class_639 address, class_642 info,
                                    boolean quickPlay, class_9112 cookieStorage) {
        System.out.println("[Connect] " + address.method_2952() + ":" + address.method_2954());
        client.enterWorld(class_1934.field_9215, false, info);
    }
}
