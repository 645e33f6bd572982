package app.network.monitor;

import java.util.ArrayList;
import java.util.List;

/**
 * Packages of apps that usually keep running and use the network in the background. The traffic
 * monitor charges traffic it cannot attribute to the first of these apps it finds running.
 */
public class KeepAliveApps {

    public static volatile KeepAliveApps instance;

    public final List<String> packages = new ArrayList<>();
}
