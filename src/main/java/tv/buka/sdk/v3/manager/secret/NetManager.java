/*
 * Keeps a list of reachable server addresses, and one chosen address used for both HTTP and socket
 * traffic, plus the ports the server reports. loadServer starts one background loop that polls the
 * server-selection endpoint every five seconds, or one second after an unsuccessful reply. Each
 * pass splits the returned addresses into private ones in the local private range and public ones,
 * and probes them with HEAD requests on two extra threads. Probe results go as Messages to one
 * Handler, which adds addresses to the list, removes failed ones through removeIp, picks a first
 * address and notifies waiting listeners. The list is guarded by currentIpSyncObj and the listener
 * queue by loadingSyncObj.
 */
package tv.buka.sdk.v3.manager.secret;

import android.os.Handler;
import android.os.Message;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import tv.buka.sdk.BukaSDK;
import tv.buka.sdk.BukaSDKManager;
import tv.buka.sdk.utils.HttpUtils;
import tv.buka.sdk.utils.IpUtils;
import tv.buka.sdk.utils.JsonUtils;
import tv.buka.sdk.utils.ResponseUtils;
import tv.buka.sdk.v3.config.Url;
import tv.buka.sdk.v3.entity.api.ServerSelectResBean;
import tv.buka.sdk.v3.listener.LoadServerListener;

/**
 * 网络管理器,负责加载并检测可用服务器地址
 */
public class NetManager {

    //加载状态及回调列表同步锁
    private Object loadingSyncObj = new Object();
    //是否正在加载服务器地址
    private boolean isLoading;
    //可用ip数组
    private LinkedList<String> currentIpArr = new LinkedList<>();
    //可用ip数组同步锁
    private Object currentIpSyncObj = new Object();

    //socket ip
    private String socketIp;
    //http ip
    private String httpIp;
    //http port
    private int httpPort;
    //tcp socket port
    private int tcpSocketPort;
    //udp socket port
    private int udpSocketPort;

    //监听服务器加载成功回调
    private ArrayList<LoadServerListener> loadServerListenerArr = new ArrayList<>();

    /**
     * 单例模式
     *
     * @return NetManager instance
     */
    public static final NetManager getInstance() {
        // The holder class is loaded on the first call, so the instance, and the Handler field
        // with it, is created by whichever thread first calls this.
        return LazyHolder.INSTANCE;
    }

    /**
     * 获取可用ip数组
     *
     * @return 返回可用ip数组
     */
    public LinkedList<String> getCurrentIpArr() {
        // Returns the live list, not a copy; the probe threads copy it inside a block synchronized
        // on currentIpSyncObj before iterating, and other readers need the same lock to avoid
        // racing the Handler.
        return currentIpArr;
    }

    /**
     * 设置可用ip数组
     *
     * @param currentIpArr
     */
    public void setCurrentIpArr(LinkedList<String> currentIpArr) {
        // Replaces the list reference outright; the chosen HTTP and socket addresses are not
        // rechecked against the new list.
        this.currentIpArr = currentIpArr;
    }

    /**
     * 获取打点mark
     *
     * @return marker
     */
    public String getRoadMarkIp() {
        // The SDK debug flag picks between the test host and the production host.
        return BukaSDK.isDebug() ? "test-a.vendor.example" : "a.vendor.example";
    }

    public void setIp(String httpIp) {
        // Only an address already in the reachable list is accepted; any other value is ignored
        // and the current choice stays.
        if (currentIpArr.contains(httpIp)) {
            this.httpIp = this.socketIp = httpIp;
        }
    }

    /**
     * 移除可用服务器列表,并加载服务器
     *
     * @param ip
     */
    public void removeIp(String ip, LoadServerListener listener) {
        boolean isServerChanged = false;
        // The Handler holds this same lock when it calls here for a -1 message; Java monitors are
        // reentrant, so that nested call does not block.
        synchronized (currentIpSyncObj) {
            //检测可用ip列表中是否包含该ip
            isServerChanged = currentIpArr.contains(ip);
            // After removal, the current choice is kept if both addresses are still listed.
            // Example: list [A,B] with A chosen; removing B leaves [A], A stays and the listener
            // hears success.
            currentIpArr.remove(ip);
            //检测是否选择了服务器 并且属于可用服务器
            if (socketIp != null && currentIpArr.contains(socketIp) && currentIpArr.contains(httpIp)) {
                //通知加载服务器完成
                if (listener != null) {
                    listener.onLoadServerSuccess();
                }
            } else if (currentIpArr.size() > 0) {
                // Example: list [A,B] with A chosen; removing A leaves [B], so both the HTTP and
                // socket addresses switch to B before the success callback.
                httpIp = socketIp = currentIpArr.get(0);
                //通知加载服务器完成
                if (listener != null) {
                    listener.onLoadServerSuccess();
                }
            } else if (listener != null) {
                // With an empty list and a listener, a fresh load is started; a null listener, as
                // the Handler passes, just leaves the list empty.
                loadServer(listener);
            }
        }
        // Runs after the lock is released, so the connection manager reacts without
        // currentIpSyncObj held.
        if (isServerChanged) {
            //可用ip数组发生变化后,检测socket连接情况
            BukaSDKManager.getSecretConnectManager().onServerArrChanged();
        }
    }

    /**
     * 加载服务器，并检测可用服务器地址
     *
     * @param listener
     */
    public void loadServer(final LoadServerListener listener) {
        // Fast path: an address pair, an HTTP port and at least one socket port are already known,
        // so the listener is called at once on the caller's thread.
        if (httpIp != null && socketIp != null && httpPort > 0 && (tcpSocketPort > 0 || udpSocketPort > 0)) {
            //完成加载,直接回调
            if (listener != null) {
                listener.onLoadServerSuccess();
            }
            return;
        }

        if (listener != null) {
            // The wrapper removes itself from the queue before forwarding, so each queued listener
            // fires once; the Handler iterates over a copy for this reason.
            loadServerListenerArr.add(new LoadServerListener() {
                @Override
                public void onLoadServerSuccess() {
                    loadServerListenerArr.remove(this);
                    listener.onLoadServerSuccess();
                }
            });
        }
        // Only the first call that finds isLoading false starts the polling thread; nothing shown
        // clears the flag, so later calls only queue their wrapper and wait for the running loop's
        // Handler to notify it.
        synchronized (loadingSyncObj) {
            if (isLoading) {
                return;
            }
            isLoading = true;
        }

        //创建子线程执行http请求
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop has no exit; each pass refreshes the ports and probes the addresses
                // again.
                while (true) {
                    //从http 获取可连接的服务器ip数组
                    String resultStr = HttpUtils.getUrl(Url.getInstance().serverSelect(), "UTF-8");
                    if (ResponseUtils.isSuccessStr(resultStr)) {
                        ServerSelectResBean bean = JsonUtils.getBean(resultStr, ServerSelectResBean.class);
                        setHttpPort(bean.getHttp_port());
                        setTcpSocketPort(bean.getTcp_socket_port());
                        setUdpSocketPort(bean.getUdp_socket_port());

                        // When the reply has no dedicated TCP port (0), the generic socket_port
                        // field is used instead.
                        if (getTcpSocketPort() == 0) {
                            setTcpSocketPort(bean.getSocket_port());
                        }

                        // A null server list skips probing for this pass, but the ports above are
                        // still refreshed; the two lists built below are final and captured by
                        // this pass's probe threads.
                        if (bean.getServer() != null) {
                            //获取本地内网ip匹配成功的
                            final List<String> intranetIpArr = getCurrentIntranetIpArr(bean.getServer());
                            //获取外网ip数组
                            final List<String> internetIpArr = getCurrentInternetIpArr(bean.getServer());

                            //创建子线程，并发检测内网服务器可用地址
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    List<String> tempIpArr = new ArrayList<>();
                                    //获取当前可用ip数组
                                    synchronized (currentIpSyncObj) {
                                        tempIpArr.addAll(getCurrentIpArr());
                                    }
                                    //不在这两部分ip地址中的,从可用列表中排除
                                    for (String ip : tempIpArr) {
                                        // Any listed address that the server no longer returns in
                                        // either group is sent for removal.
                                        if (!intranetIpArr.contains(ip) && !internetIpArr.contains(ip)) {
                                            //这里需要注意handler 必须是主线程handler
                                            Message msg = handler.obtainMessage();
                                            msg.obj = ip;
                                            msg.what = -1;
                                            handler.sendMessage(msg);
                                        }
                                    }

                                    //内网ip地址连接
                                    for (String ip : intranetIpArr) {
                                        // A private address gets 500 ms to connect and read; a 200
                                        // reply (what 1) puts it at the front of the list so
                                        // private routes come first. An exception here only logs
                                        // and sends nothing, so the address keeps its place,
                                        // unlike the public probes.
                                        try {
                                            HttpURLConnection connection = null;
                                            URL url = new URL(Url.getInstance().assistOk(ip));
                                            connection = (HttpURLConnection) url.openConnection();
                                            connection.setConnectTimeout(500);
                                            connection.setReadTimeout(500);
                                            connection.setRequestMethod("HEAD");
                                            int code = connection.getResponseCode();
                                            if (200 == code) {
                                                //这里需要注意handler 必须是主线程handler
                                                Message msg = handler.obtainMessage();
                                                msg.obj = ip;
                                                msg.what = 1;
                                                handler.sendMessage(msg);
                                            } else {
                                                //这里需要注意handler 必须是主线程handler
                                                Message msg = handler.obtainMessage();
                                                msg.obj = ip;
                                                msg.what = -1;
                                                handler.sendMessage(msg);
                                            }
                                        } catch (Exception e) {
                                            //网络连接失败
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }).start();

                            //创建子线程，并发检测可用服务
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    //获取当前可用ip数组
                                    List<String> tempIpArr = new ArrayList<>();
                                    synchronized (currentIpSyncObj) {
                                        tempIpArr.addAll(getCurrentIpArr());
                                    }

                                    //筛选出当前可用ip中的外网ip
                                    List<String> listedInternetIpArr = new ArrayList<>();
                                    for (String ip : tempIpArr) {
                                        if (!IpUtils.isLocalIp(ip)) {
                                            listedInternetIpArr.add(ip);
                                        }
                                    }
                                    // With two or more listed public addresses, they are only
                                    // checked again and any failing one is dropped. With fewer
                                    // than two, the server's public addresses are probed to top
                                    // the list up.
                                    if (listedInternetIpArr.size() >= 2) {
                                        //已有至少两个可用外网ip,逐个检测其可用性
                                        for (String ip : listedInternetIpArr) {
                                            // Public addresses get 1000 ms to connect and read;
                                            // both a non-200 reply and an exception send the
                                            // address for removal.
                                            try {
                                                HttpURLConnection connection = null;
                                                URL url = new URL(Url.getInstance().assistOk(ip));
                                                connection = (HttpURLConnection) url.openConnection();
                                                connection.setConnectTimeout(1000);
                                                connection.setReadTimeout(1000);
                                                connection.setRequestMethod("HEAD");
                                                int code = connection.getResponseCode();
                                                if (200 != code) {
                                                    //这里需要注意handler 必须是主线程handler
                                                    Message msg = handler.obtainMessage();
                                                    msg.obj = ip;
                                                    msg.what = -1;
                                                    handler.sendMessage(msg);
                                                }
                                            } catch (Exception e) {
                                                //网络连接失败
                                                Message msg = handler.obtainMessage();
                                                msg.obj = ip;
                                                msg.what = -1;
                                                handler.sendMessage(msg);
                                            }
                                        }
                                    } else {
                                        //可用外网ip不足两个,检测服务器下发的外网ip,最多添加两个
                                        int connectCount = 0;
                                        for (String ip : internetIpArr) {
                                            // connectCount counts only successes, so probing stops
                                            // after two reachable addresses while failures keep
                                            // the loop going. Example: server gives [P,Q,R], P
                                            // fails, Q and R succeed, so Q and R are sent with
                                            // what 0 and P with -1.
                                            if (connectCount >= 2) {
                                                break;
                                            }
                                            //连接测试
                                            try {
                                                HttpURLConnection connection = null;
                                                URL url = new URL(Url.getInstance().assistOk(ip));
                                                connection = (HttpURLConnection) url.openConnection();
                                                connection.setConnectTimeout(1000);
                                                connection.setReadTimeout(1000);
                                                connection.setRequestMethod("HEAD");
                                                int code = connection.getResponseCode();
                                                if (200 == code) {
                                                    //这里需要注意handler 必须是主线程handler
                                                    Message msg = handler.obtainMessage();
                                                    msg.obj = ip;
                                                    // what 0 marks a public address; the Handler appends
                                                    // it to the end, behind any private ones.
                                                    msg.what = 0;
                                                    handler.sendMessage(msg);

                                                    connectCount++;
                                                } else {
                                                    //这里需要注意handler 必须是主线程handler
                                                    Message msg = handler.obtainMessage();
                                                    msg.obj = ip;
                                                    msg.what = -1;
                                                    handler.sendMessage(msg);
                                                }
                                            } catch (Exception e) {
                                                //网络连接失败
                                                e.printStackTrace();
                                                Message msg = handler.obtainMessage();
                                                msg.obj = ip;
                                                msg.what = -1;
                                                handler.sendMessage(msg);
                                            }
                                        }
                                    }
                                }
                            }).start();
                        }


                        //5秒后继续刷新服务器信息
                        try {
                            // Waits five seconds after a successful reply, and one second after a
                            // failed one, before polling again.
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        //1秒后 重新获取服务器信息
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * 获取外网ip地址
     *
     * @param ipArr
     * @return 外网ip数组
     */
    private List<String> getCurrentInternetIpArr(List<String> ipArr) {
        // push inserts at the head, so the order is reversed: public input [X,Y,Z] yields [Z,Y,X].
        // This local list shadows the field of the same name.
        LinkedList<String> currentIpArr = new LinkedList<>();
        for (String ip : ipArr) {
            if (!IpUtils.isLocalIp(ip)) {
                currentIpArr.push(ip);
            }
        }

        return currentIpArr;
    }

    /**
     * @param serverIpArr 服务器下发的ip同网段的可用的ip
     * @return ip数组列表
     */
    private List<String> getCurrentIntranetIpArr(List<String> serverIpArr) {
        // The device's own address decides which private range to match; without one, no server
        // address counts as intranet.
        String ip = IpUtils.getIp();

        LinkedList<String> currentIpArr = new LinkedList<>();
        if (ip == null) {
            return currentIpArr;
        }
        //A类局域网
        if (IpUtils.isLocalAIp(ip)) {
            // The three class checks are independent, so only server addresses in the same private
            // class (A, B or C) as the local address are kept; push reverses their order as well.
            for (String currentIp : serverIpArr) {
                if (IpUtils.isLocalAIp(currentIp)) {
                    currentIpArr.push(currentIp);
                }
            }
        }
        //B类局域网
        if (IpUtils.isLocalBIp(ip)) {
            for (String currentIp : serverIpArr) {
                if (IpUtils.isLocalBIp(currentIp)) {
                    currentIpArr.push(currentIp);
                }
            }
        }
        //C类局域网
        if (IpUtils.isLocalCIp(ip)) {
            for (String currentIp : serverIpArr) {
                if (IpUtils.isLocalCIp(currentIp)) {
                    currentIpArr.push(currentIp);
                }
            }
        }
        return currentIpArr;
    }

    /*
    * 主线程handler
    * */
    private Handler handler = new Handler() {
        // The no-argument Handler constructor binds to the Looper of the thread that builds the
        // singleton, so handleMessage runs there one message at a time, which serialises all list
        // updates.
        @Override
        public void handleMessage(Message msg) {
            //获取msg传递的数据
            String ip = (String) msg.obj;
            //获取msg标识
            int what = msg.what;
            // Message codes: -1 removes the address, 1 adds a private address at the front, 0 adds
            // a public address at the end; an address already listed is not added twice.
            synchronized (currentIpSyncObj) {
                //无效IP
                if (what == -1) {
                    removeIp(ip, null);
                } else {
                    boolean isServerArrChanged = false;
                    // Example: list [B]; what 1 for C gives [C,B], what 0 for C gives [B,C]; if C
                    // is already present the list is unchanged and no change notice is sent.
                    if (what == 1 && !currentIpArr.contains(ip)) {
                        currentIpArr.offerFirst(ip);
                        isServerArrChanged = true;
                    }

                    if (what == 0 && !currentIpArr.contains(ip)) {
                        currentIpArr.offerLast(ip);
                        isServerArrChanged = true;
                    }
                    if (isServerArrChanged) {
                        //可用ip数组发生变化后,检测socket连接情况
                        BukaSDKManager.getSecretConnectManager().onServerArrChanged();
                    }

                    // The first good address becomes both the socket and the HTTP address only
                    // while nothing is chosen yet; after that, new addresses only extend the list.
                    // This step runs even when the address was already listed.
                    if (getSocketIp() == null || getHttpIp() == null) {
                        socketIp = ip;
                        httpIp = ip;

                        //通知连接服务器状态,回调会将自身从列表移除,因此遍历副本
                        synchronized (loadingSyncObj) {
                            // Listeners are called while both loadingSyncObj and currentIpSyncObj
                            // are held, so listener code runs under both locks.
                            for (LoadServerListener loadServerListener : new ArrayList<>(loadServerListenerArr)) {
                                loadServerListener.onLoadServerSuccess();
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * 获取http port port
     *
     * @return http port port
     */
    public int getHttpPort() {
        return httpPort;
    }

    /**
     * 设置http port port
     */
    public void setHttpPort(int httpPort) {
        this.httpPort = httpPort;
    }

    /**
     * 获取tcp socket port
     *
     * @return tcp socket port
     */
    public int getTcpSocketPort() {
        return tcpSocketPort;
    }

    /**
     * 设置tcp socket port
     */
    public void setTcpSocketPort(int tcpSocketPort) {
        this.tcpSocketPort = tcpSocketPort;
    }

    /**
     * 获取udp socket port
     *
     * @return udp socket port
     */
    public int getUdpSocketPort() {
        return udpSocketPort;
    }

    /**
     * 设置udp socket port
     */
    public void setUdpSocketPort(int udpSocketPort) {
        this.udpSocketPort = udpSocketPort;
    }

    public String getHttpIp() {
        return httpIp;
    }

    public String getSocketIp() {
        return socketIp;
    }

    public int getRoadMarkPort() {
        // The mark host from getRoadMarkIp is always paired with port 80.
        return 80;
    }

    /**
     * 静态内部类持有单例，instance会延时加载，只有需要时才初始化
     */
    private static class LazyHolder {
        /**
         * The JVM initialises the holder class thread-safely, giving one instance without explicit
         * locking.
         */
        private static final NetManager INSTANCE = new NetManager();
    }
}
