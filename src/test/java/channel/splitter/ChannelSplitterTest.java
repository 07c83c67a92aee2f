package channel.splitter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.stream.Stream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The splitter sorts the channel APKs of the folder its code names into one folder per channel. */
public class ChannelSplitterTest {
    private static final File SOURCE = new File("/Users/builder/Desktop/channel_apks");
    private static final File OUTPUT = new File("/Users/builder/Desktop/package");

    @Before
    @After
    public void clean() throws IOException {
        for (File dir : new File[] {SOURCE, OUTPUT}) {
            if (dir.exists()) {
                try (Stream<java.nio.file.Path> paths = Files.walk(dir.toPath())) {
                    paths.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
                }
            }
        }
    }

    @Test
    public void sortsEachChannelApkIntoItsFolder() throws IOException {
        assertTrue(SOURCE.mkdirs());
        byte[] xiaomi = "xiaomi apk".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(SOURCE, "BAZIRIM-2.1-release-XiaoMi-signed.apk").toPath(), xiaomi);
        Files.write(new File(SOURCE, "BAZIRIM-2.1-release-huawei-signed.apk").toPath(), "huawei apk".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(SOURCE, "notes.txt").toPath(), "not an apk".getBytes(StandardCharsets.UTF_8));

        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            ChannelSplitter.main(new String[0]);
        } finally {
            System.setOut(console);
        }

        assertArrayEquals(xiaomi, Files.readAllBytes(new File(OUTPUT, "xiaomi/bazirim_xiaomi.apk").toPath()));
        assertTrue(new File(OUTPUT, "huawei/bazirim_huawei.apk").isFile());
        assertFalse(new File(OUTPUT, "notes.txt").exists());
        String out = printed.toString("UTF-8");
        assertTrue(out, out.contains("需要分文件夹的渠道有2个"));
        assertTrue(out, out.contains("成功为2个渠道分文件夹"));
        assertTrue(out, out.contains("无分失败的渠道"));
    }

    @Test
    public void aChannelFolderLeftFromAnEarlierRunIsFilledToo() throws IOException {
        assertTrue(SOURCE.mkdirs());
        assertTrue(new File(OUTPUT, "xiaomi").mkdirs());
        byte[] xiaomi = "xiaomi apk".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(SOURCE, "BAZIRIM-2.1-release-XiaoMi-signed.apk").toPath(), xiaomi);

        ChannelSplitter.main(new String[0]);

        assertArrayEquals(xiaomi, Files.readAllBytes(new File(OUTPUT, "xiaomi/bazirim_xiaomi.apk").toPath()));
    }
}
