package stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taldatec.chain.appActivity.MainActivity;
import com.taldatec.chain.bean.AppInfo;
import com.taldatec.chain.util.NodeConfig;
import com.taldatec.chain.util.NodeConfigManager;
import com.taldatec.chain.util.remote.RPCForCenterServer;
import com.taldatec.chain.util.remote.RPCForMainChainNode;

import com.taldatec.chain.TestApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import stubs.chain.ChainKit;

/** The project's own clients get their answers from the centre and node stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class StandInsTest extends TestApp {
    @BeforeClass
    public static void start() throws Exception {
        MainActivity.packageName = "com.taldatec.chain.appActivity";
        Stands.start();
    }

    @Test
    public void centreGivesGamesImagesAndNodes() throws Exception {
        List<AppInfo> apps = new RPCForCenterServer().getAppList("card");
        assertEquals(2, apps.size());
        assertEquals("nftManagerContract", apps.get(0).getUseContracts().get(0).getName());
        File image = RPCForCenterServer.getRemoteImgFile(apps.get(1).getMainImgUrl(), "2", "2.png");
        assertTrue(apps.get(1).getMainImgUrl().contains(com.renneno.encryption.Sha256.getSHA256(java.nio.file.Files.readAllBytes(image.toPath()))));

        NodeConfig nodes = NodeConfigManager.readNodeConfig();
        assertEquals(19332, nodes.getActiveNode().getPort());
    }

    @Test
    public void nodeGivesBasicTokenAndChecksAddresses() throws Exception {
        RPCForMainChainNode node = new RPCForMainChainNode(NodeConfigManager.readNodeConfig());
        assertEquals("DALI", node.getChainBasicToken());
        assertEquals(true, node.validateaddress(ChainKit.address(ChainKit.newPrivateKey())).get("isvalid"));
        assertEquals(false, node.validateaddress("18okwz1X2kuVtfzU28ZrpFYk3s2w96RSSX").get("isvalid"));
    }
}
