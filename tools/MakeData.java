package tools;

import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.imageio.ImageIO;

/**
 * Writes the game's data files into src/main/resources/bin and a flat one-colour placeholder PNG
 * for every image into src/main/resources/img. The content is held here as plain literals. Not
 * part of the game; run from the project root with: java tools/MakeData.java
 */
public class MakeData {

    static final File BIN = new File("src/main/resources/bin");
    static final File IMG = new File("src/main/resources/img");
    static final int NONE = -32768;
    static final int[] HUES = {0xe04040, 0x40c040, 0x4060e0, 0xe0c040, 0xc040c0, 0x40c0c0, 0xe08040, 0x8040e0,
            0x80e040, 0xe04080, 0x4080c0, 0xc0c0c0, 0x806040, 0x408040, 0x604080, 0xa0a0ff};
    static int colour = 0;

    public static void main(String[] args) throws IOException {
        BIN.mkdirs();
        IMG.mkdirs();
        images();
        animations();
        config();
        tables();
        actors();
        levels();
        maps();
        quests();
        scripts();
        items();
        res();
        helpAbout();
    }

    /**
     * A growing list of ints.
     */
    static class Ints {
        int[] values = new int[16];
        int size;

        void add(int value) {
            if (size == values.length) {
                int[] grown = new int[size * 2];
                System.arraycopy(values, 0, grown, 0, size);
                values = grown;
            }
            values[size++] = value;
        }

        int[] toArray() {
            int[] result = new int[size];
            System.arraycopy(values, 0, result, 0, size);
            return result;
        }
    }

    // ---- images

    /**
     * A flat image whose colour differs from the one before.
     */
    static void png(String name, int w, int h) throws IOException {
        colour++;
        int rgb = HUES[colour % HUES.length] ^ (colour / HUES.length * 0x101010 & 0x303030);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ImageIO.write(image, "png", new File(IMG, name + ".png"));
    }

    static void images() throws IOException {
        png("sp_logo", 120, 60);
        png("logo", 120, 60);
        png("fengmian", 240, 320);
        png("choose", 10, 10);
        png("border", 16, 16);
        // 13 glyphs of 10 pixels, a row of digits over a row of labels
        png("goldnum", 130, 24);
        // three bars: health, mana, experience
        png("hp", 100, 18);
        png("smallnum", 60, 8);
        png("gold", 16, 16);
        png("ui", 240, 60);
        png("num1", 80, 10);
        png("num2", 80, 10);
        png("caidanbj", 220, 300);
        png("loadline", 200, 14);
        png("loadzi", 100, 20);
        png("shuxing", 40, 20);
        png("caidan", 40, 20);
        png("back", 40, 20);
        // 11 glyphs of 8 pixels
        png("wupinshuliang", 88, 8);
        // 10 glyphs of 6 pixels
        png("skillimage1", 60, 8);
        png("skillimage2", 60, 8);
        png("tile", 16, 16);
        png("scene0", 240, 320);
        png("scene1", 240, 320);
    }

    // ---- animation sets: each a list of parts and of actions, each action a list of frames

    static int parts = 0;

    static class Set {
        Ints partIds = new Ints();
        Vector actions = new Vector();
        String prefix;

        Set(String prefix) {
            this.prefix = prefix;
        }

        Set action(int[] frame) throws IOException {
            return action(new int[][]{frame});
        }

        Set action(int[] first, int[] second) throws IOException {
            return action(new int[][]{first, second});
        }

        /**
         * An action of frames {w, h, dx, dy, ticks}, each with a part of its own.
         */
        Set action(int[][] frames) throws IOException {
            Ints action = new Ints();
            for (int i = 0; i < frames.length; i++) {
                int[] f = frames[i];
                int part = prefix.equals("r") ? partIds.size : parts++;
                png(prefix + "p" + part, f[0], f[1]);
                partIds.add(part);
                action.add(part);
                action.add(f[2]);
                action.add(f[3]);
                action.add(f[4]);
            }
            actions.addElement(action.toArray());
            return this;
        }

        void write(int id) throws IOException {
            DataOutputStream out = out(prefix + id);
            shorts(out, partIds.toArray());
            out.writeShort(actions.size());
            for (int i = 0; i < actions.size(); i++) {
                int[] action = (int[]) actions.elementAt(i);
                out.writeShort(action.length / 4);
                for (int j = 0; j < action.length; j++) {
                    out.writeShort(action[j]);
                }
            }
            out.close();
        }
    }

    /**
     * A frame standing on its feet: centred on x, its bottom on y.
     */
    static int[] stand(int w, int h, int ticks) {
        return new int[]{w, h, -w / 2, -h, ticks};
    }

    static void animations() throws IOException {
        // the five entries of the main menu, each bobbing over two frames
        Set menu = new Set("r");
        for (int i = 0; i < 5; i++) {
            menu.action(new int[]{120, 24, -60, -24, 4}, new int[]{120, 24, -60, -26, 4});
        }
        menu.write(0);
        // 0 the item icons: 0 and 1 gems, 2 and 3 potions, 4 sword, 5 armour, 6 to 9 skills
        Set icons = new Set("ab");
        for (int i = 0; i < 10; i++) {
            icons.action(new int[]{16, 16, -8, -8, 10});
        }
        icons.write(0);
        // 1 the player: stand, walk, jump, crouch, slide, attack, hurt, skill 1, skill 2
        new Set("ab").action(stand(14, 30, 10)).action(stand(14, 30, 4), stand(16, 28, 4)).action(stand(14, 26, 10))
                .action(stand(16, 18, 10)).action(stand(28, 12, 10)).action(new int[]{36, 30, -7, -30, 2}, new int[]{30, 30, -7, -30, 2})
                .action(stand(14, 30, 10)).action(new int[]{60, 30, -7, -30, 4}, new int[]{80, 30, -7, -30, 4})
                .action(new int[]{50, 40, -7, -40, 4}, new int[]{40, 40, -7, -40, 4}).write(1);
        // 2 the mob: walk, hurt
        new Set("ab").action(stand(22, 20, 6), stand(24, 18, 6)).action(stand(22, 20, 10)).write(2);
        // 3 the enemy: walk, attack
        new Set("ab").action(stand(18, 34, 6), stand(20, 32, 6)).action(new int[]{40, 34, -9, -34, 4}, stand(18, 34, 4)).write(3);
        // 4 a person: stand, walk, a gesture
        new Set("ab").action(stand(14, 30, 10)).action(stand(14, 30, 4), stand(16, 29, 4)).action(stand(14, 38, 5), stand(18, 34, 5)).write(4);
        // 5 the exit, glowing
        new Set("ab").action(stand(20, 48, 8), stand(24, 48, 8)).write(5);
        // 6 the speaker of the dialogs, in two looks, drawn above the dialog box
        new Set("ab").action(stand(40, 48, 10)).action(stand(40, 48, 10)).write(6);
    }

    // ---- tables

    static DataOutputStream out(String name) throws IOException {
        return new DataOutputStream(new FileOutputStream(new File(BIN, name + ".bin")));
    }

    static void shorts(DataOutputStream out, int[] values) throws IOException {
        out.writeShort(values.length);
        for (int i = 0; i < values.length; i++) {
            out.writeShort(values[i]);
        }
    }

    static void rows(DataOutputStream out, int[][] rows) throws IOException {
        out.writeShort(rows.length);
        for (int i = 0; i < rows.length; i++) {
            shorts(out, rows[i]);
        }
    }

    static void config() throws IOException {
        DataOutputStream out = out("config");
        out.writeByte(0);
        out.writeShort(7);
        out.writeShort(parts);
        out.writeShort(0);
        out.writeShort(6);
        out.close();
    }

    /**
     * Writes text with signs: "\n" breaks the line, "{aN}" plays action N of the speaker, "{sN}"
     * turns to text style N and "{/}" back to style 0. The plain text goes first, then its sign
     * triples.
     */
    static void signed(DataOutputStream out, String text) throws IOException {
        StringBuffer plain = new StringBuffer();
        Ints signs = new Ints();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n') {
                signs.add(plain.length());
                signs.add(0);
                signs.add(0);
            } else if (c == '{') {
                int end = text.indexOf('}', i);
                String sign = text.substring(i + 1, end);
                signs.add(plain.length());
                if (sign.equals("/")) {
                    signs.add(3);
                    signs.add(0);
                } else if (sign.charAt(0) == 'a') {
                    // a speaker action is stored one higher
                    signs.add(1);
                    signs.add(Integer.parseInt(sign.substring(1)) + 1);
                } else {
                    signs.add(2);
                    signs.add(Integer.parseInt(sign.substring(1)));
                }
                i = end;
            } else {
                plain.append(c);
            }
        }
        out.writeUTF(plain.toString());
        shorts(out, signs.toArray());
    }

    static void tables() throws IOException {
        DataOutputStream out = out("tables");
        // text styles {colour, font}: 0 white plain, 1 yellow strong, 2 red alternative
        rows(out, new int[][]{{0, 0}, {3, 2}, {1, 1}});
        String[][] choices = {
                {"要看看远方吗？", "看看", "不用了", "调整难度"},
                {"选择难度：", "普通", "困难"},
                {"需要{s1}什么{/}？", "任务板", "商店", "镶嵌", "任务列表", "汇报"},
                {"要做什么？", "限时挑战", "观看过场", "结局", "回到山顶"},
        };
        out.writeShort(choices.length);
        for (int i = 0; i < choices.length; i++) {
            signed(out, choices[i][0]);
            out.writeShort(choices[i].length - 1);
            for (int j = 1; j < choices[i].length; j++) {
                out.writeUTF(choices[i][j]);
            }
        }
        out.close();
    }

    static void actors() throws IOException {
        DataOutputStream out = out("actors");
        // {class, animation set, health, attack, defence, experience, gold, half width, height,
        // speed, depth}: 0 player, 1 mob, 2 enemy, 3 person, 4 exit, 5 camera mark
        rows(out, new int[][]{
                {0, 1, 100, 10, 2, 0, 0, 7, 30, 4, 3},
                {3, 2, 30, 6, 1, 20, 15, 11, 20, 2, 2},
                {60, 3, 80, 8, 3, 60, 40, 9, 34, 3, 2},
                {4, 4, 1, 0, 0, 0, 0, 7, 30, 0, 1},
                {1, 5, 1, 0, 0, 0, 0, 10, 48, 0, 0},
                {2, -1, 1, 0, 0, 0, 0, 1, 1, 0, -1},
        });
        // the animation sets of each level
        rows(out, new int[][]{{0, 1, 2, 4, 5, 6}, {0, 1, 2, 3, 4, 5, 6}});
        out.close();
    }

    /**
     * A level record: kind, word 1, flags, direction, exit spawn, state, place, bounds, camera.
     */
    static int[] record(int kind, int word1, int flags, int x, int y, int x1, int x2, int spawnX, int spawnY, int spawnDir, int camera) {
        return new int[]{kind, word1, flags, 0, spawnX, spawnY, spawnDir, 0, x, y, x1, y - 80, x2, y + 16, 0, camera};
    }

    static void level(int n, int[][] records, int length, int[] actors, int[][] lines) throws IOException {
        DataOutputStream out = out("a" + n);
        out.writeShort(records.length * 16);
        for (int i = 0; i < records.length; i++) {
            for (int j = 0; j < 16; j++) {
                out.writeShort(records[i][j]);
            }
        }
        out.writeShort(1);
        out.writeShort(length);
        shorts(out, actors);
        for (int i = 0; i < lines.length; i++) {
            shorts(out, lines[i]);
        }
        out.close();
    }

    static void levels() throws IOException {
        // flags: 4 always active, 8 drawn, 0x10 saved; the actors of the sequences stay active
        level(0, new int[][]{
                record(0, 0, 0x0c, 40, 272, 0, 80, 0, 0, 0, 0),
                record(3, 0, 0x0c, 100, 272, 40, 160, 0, 0, 0, 0),
                record(3, 1, 0x08, 170, 272, 110, 230, 0, 0, 0, 0),
                record(1, 0, 0x1c, 420, 272, 360, 520, 0, 0, 0, 0),
                record(1, 0, 0x08, 700, 272, 640, 800, 0, 0, 0, 0),
                record(4, 1, 0x08, 940, 272, 880, 959, 40, 272, 0, 0),
                record(5, 0, 0x04, 120, 200, 60, 180, 0, 0, 0, 0),
        }, 60, new int[]{6, 1}, new int[][]{
                // the camera mark flies right and stops; the person waves, then walks a little
                {0, 0, 5, 0, 50, 0, 0, 0},
                {0, 2, 0, 0, 30, 1, 1, 0, 45, 0, 0, 0},
        });
        level(1, new int[][]{
                record(0, 0, 0x0c, 40, 272, 0, 80, 0, 0, 0, 0),
                record(3, 0, 0x08, 120, 272, 60, 180, 0, 0, 0, 0),
                record(2, 0, 0x1c, 600, 272, 500, 800, 0, 0, 0, 0),
                record(1, 0, 0x08, 350, 272, 300, 450, 0, 0, 0, 0),
                record(5, 0, 0x04, 120, 200, 60, 180, 0, 0, 0, 0),
                record(4, 0, 0x08, 940, 272, 880, 959, 860, 272, 1, 0),
        }, 80, new int[]{4}, new int[][]{
                {0, 0, 5, 0, 60, 0, 0, 0},
        });
    }

    static void maps() throws IOException {
        // 60 by 20 tiles of 16 pixels: 960 by 320, within the 64 cells of 256 pixels. Each
        // platform is {row, first column, last column}.
        int[][][] platforms = {
                {{13, 15, 20}, {10, 24, 28}, {15, 35, 36}, {16, 35, 36}},
                {{12, 20, 26}, {14, 40, 44}},
        };
        for (int level = 0; level < 2; level++) {
            DataOutputStream out = out("m" + level);
            out.writeShort(60);
            out.writeShort(20);
            out.writeShort(16);
            byte[] tiles = new byte[60 * 20];
            for (int c = 0; c < 60; c++) {
                for (int r = 17; r < 20; r++) {
                    tiles[r * 60 + c] = 1;
                }
            }
            for (int i = 0; i < platforms[level].length; i++) {
                int[] p = platforms[level][i];
                for (int c = p[1]; c <= p[2]; c++) {
                    tiles[p[0] * 60 + c] = 1;
                }
            }
            out.write(tiles);
            out.close();
        }
    }

    static void quests() throws IOException {
        DataOutputStream out = out("quests");
        // name, description, accept text, completion text
        String[][] texts = {
                {"磨砺武器", "给铁剑镶嵌一颗力量石。", "去找商人镶嵌吧。", "剑更锋利了！"},
                {"送信", "把信交给山顶的商人。", "信就拜托你了。", "谢谢你送来的信。"},
                {"防具强化", "给皮甲镶嵌一颗防御石。", "防御也很重要。", "皮甲更结实了！"},
                {"前往城市", "穿过山顶，前往记忆之城。", "出口就在东边。", "你到达了城市。"},
        };
        // {type (0 main, 1 side), bonus type, value, bonus type, value, item, count, gem, count,
        // the event that finishes it}
        int[][] values = {
                {0, 4, 2, 35, 30, NONE, 0, 0, 1, 0x1000 | 7},
                {1, 14, 200, NONE, 0, 3, 1, NONE, 0, -1},
                {1, 5, 2, 1, 20, NONE, 0, NONE, 0, 0x1000 | 8},
                {0, 19, 1, 3, 10, 1, 2, NONE, 0, -1},
        };
        out.writeShort(texts.length);
        for (int i = 0; i < texts.length; i++) {
            for (int j = 0; j < 4; j++) {
                out.writeUTF(texts[i][j]);
            }
            shorts(out, values[i]);
        }
        // one chapter of the four
        rows(out, new int[][]{{0, 1, 2, 3}});
        // variable 0 is cleared on every level load, variable 1 kept
        shorts(out, new int[]{2, 1});
        out.close();
    }

    // ---- scripts: steps of an operation and its arguments, with labels for the jumps

    static final int END = 0;
    static final int CHOICE = 2;
    static final int IF_CHOICE = 3;
    static final int PAN = 5;
    static final int SEQUENCE = 6;
    static final int BOARD = 7;
    static final int TASKS = 8;
    static final int DEDICATION = 9;
    static final int COUNTDOWN = 10;
    static final int SHOP = 11;
    static final int INLAY = 12;
    static final int MOVE = 13;
    static final int ACT = 14;
    static final int STATUS = 15;
    static final int VARIABLE = 16;
    static final int IF_VARIABLE = 17;
    static final int IF_STATUS = 18;
    static final int LEVEL = 19;
    static final int DIFFICULTY = 20;
    static final int FREEZE = 21;

    static class Script {
        Ints steps = new Ints();
        Ints starts = new Ints();
        Vector texts = new Vector();
        Hashtable labels = new Hashtable();
        /**
         * The places of the jumps, and the labels they go to.
         */
        Ints jumps = new Ints();
        Vector targets = new Vector();

        Script start() {
            starts.add(steps.size);
            return this;
        }

        Script label(String name) {
            labels.put(name, Integer.valueOf(steps.size));
            return this;
        }

        Script op(int op) {
            steps.add(op);
            return this;
        }

        Script op(int op, int a) {
            return op(op).arg(a);
        }

        Script op(int op, int a, int b) {
            return op(op, a).arg(b);
        }

        Script op(int op, int a, int b, int c) {
            return op(op, a, b).arg(c);
        }

        Script op(int op, int a, int b, int c, int d) {
            return op(op, a, b, c).arg(d);
        }

        Script arg(int value) {
            steps.add(value);
            return this;
        }

        /**
         * A step that goes to the label when what it tests equals value.
         */
        Script branch(int op, int what, int value, String label) {
            op(op, what, value);
            jumps.add(steps.size);
            targets.addElement(label);
            return arg(0);
        }

        /**
         * DIALOG: scene type, speaker, side, speaker action, and the text.
         */
        Script say(int type, int speaker, int side, int look, String text) {
            texts.addElement(text);
            return op(1, type, speaker, side, look).arg(texts.size() - 1);
        }

        void write(int level) throws IOException {
            for (int i = 0; i < jumps.size; i++) {
                steps.values[jumps.values[i]] = ((Integer) labels.get(targets.elementAt(i))).intValue();
            }
            DataOutputStream out = out("q" + level);
            shorts(out, starts.toArray());
            shorts(out, steps.toArray());
            out.writeShort(texts.size());
            for (int i = 0; i < texts.size(); i++) {
                signed(out, (String) texts.elementAt(i));
            }
            out.close();
        }
    }

    static void scripts() throws IOException {
        Script s = new Script();
        // script 0: the guide of the mountain top
        s.start()
                .say(0, 1, 0, 0, "你好，旅行者！{a2}这里是{s1}思乡山顶{/}，梦境开始的地方。往东走就能找到出口，路上小心{s2}梦魇{/}的手下。")
                .say(3, 1, 1, 1, "我在右边说话。\n按确定键继续。")
                .say(1, -1, 0, -1, "山风吹过，远处传来钟声。")
                .say(2, -1, 0, -1, "……")
                .op(CHOICE, 0)
                .branch(IF_CHOICE, 0, 1, "no")
                .branch(IF_CHOICE, 0, 2, "difficulty")
                .op(PAN, 480, 160, 5)
                .op(FREEZE, 1)
                .op(SEQUENCE, 0, 6, 1, 0)
                .op(FREEZE, 0)
                .op(MOVE, 1, 140, 272, 1)
                .op(ACT, 1, 2, 1)
                .op(MOVE, 1, 100, 272, 0)
                .say(0, 1, 0, 0, "那边就是出口。")
                .op(END)
                .label("no").say(1, -1, 0, -1, "那就下次吧。").op(END)
                .label("difficulty").op(CHOICE, 1).branch(IF_CHOICE, 1, 1, "hard")
                .op(DIFFICULTY, 0).op(END)
                .label("hard").op(DIFFICULTY, 1).op(END);
        // script 1: the merchant
        s.start()
                .branch(IF_VARIABLE, 0, 1, "menu")
                .say(0, 2, 0, 1, "我这里有任务，也卖东西。")
                .op(VARIABLE, 0, 1)
                .op(VARIABLE, 1, 1)
                .label("menu").op(CHOICE, 2)
                .branch(IF_CHOICE, 2, 1, "shop")
                .branch(IF_CHOICE, 2, 2, "inlay")
                .branch(IF_CHOICE, 2, 3, "tasks")
                .branch(IF_CHOICE, 2, 4, "report")
                .op(BOARD, 1).op(END)
                .label("shop").op(SHOP).op(END)
                .label("inlay").op(INLAY).op(END)
                .label("tasks").op(TASKS).op(END)
                .label("report").branch(IF_STATUS, 1, 1, "delivered")
                .say(1, -1, 0, -1, "你还没有接受送信的任务。").op(END)
                .label("delivered").op(STATUS, 1, 99)
                .say(1, -1, 0, -1, "信已送到，去任务板提交吧。").op(END);
        s.write(0);
        // level 1, script 0: the keeper of the city gate
        Script c = new Script();
        c.start()
                .op(CHOICE, 3)
                .branch(IF_CHOICE, 3, 1, "sequence")
                .branch(IF_CHOICE, 3, 2, "end")
                .branch(IF_CHOICE, 3, 3, "back")
                .op(COUNTDOWN, 30)
                .say(1, -1, 0, -1, "三十秒内打败城门的敌人！")
                .op(END)
                .label("sequence").op(SEQUENCE, 0, 4, 0, 1).op(END)
                .label("end").op(DEDICATION).op(END)
                .label("back").op(LEVEL, 0, 200, 272, 0);
        c.write(1);
    }

    /**
     * Each kind's rows: name, description, then the numbers.
     */
    static void kind(DataOutputStream out, String[][] texts, int[][] rows) throws IOException {
        out.writeShort(texts.length);
        for (int i = 0; i < texts.length; i++) {
            out.writeUTF(texts[i][0]);
            out.writeUTF(texts[i][1]);
            shorts(out, rows[i]);
        }
    }

    static void items() throws IOException {
        DataOutputStream out = out("items");
        // gems {icon, price, kind}
        kind(out, new String[][]{
                {"力量石", "镶嵌在武器上，增加攻击。"},
                {"防御石", "镶嵌在防具上，增加防御。"},
        }, new int[][]{{0, 50, 0}, {1, 50, 1}});
        // items {icon, price, 0 usable or 1 equipment, stat, value, sockets, gem kind, attack,
        // defence, critical, and their rise per level}; ids 0 to 6 the potions, odd ones restore
        // health, even ones mana
        kind(out, new String[][]{
                {"小蓝药", "恢复40点魔法。"},
                {"小红药", "恢复40点生命。"},
                {"中蓝药", "恢复80点魔法。"},
                {"中红药", "恢复80点生命。"},
                {"大蓝药", "恢复150点魔法。"},
                {"大红药", "恢复150点生命。"},
                {"超级蓝药", "恢复300点魔法。"},
                {"铁剑", "普通的铁剑，可镶嵌力量石。"},
                {"皮甲", "结实的皮甲，可镶嵌防御石。"},
        }, new int[][]{
                {2, 20, 0, 2, 40, 0, 0, 0, 0, 0, 0, 0, 0},
                {3, 20, 0, 0, 40, 0, 0, 0, 0, 0, 0, 0, 0},
                {2, 40, 0, 2, 80, 0, 0, 0, 0, 0, 0, 0, 0},
                {3, 40, 0, 0, 80, 0, 0, 0, 0, 0, 0, 0, 0},
                {2, 80, 0, 2, 150, 0, 0, 0, 0, 0, 0, 0, 0},
                {3, 80, 0, 0, 150, 0, 0, 0, 0, 0, 0, 0, 0},
                {2, 150, 0, 2, 300, 0, 0, 0, 0, 0, 0, 0, 0},
                {4, 200, 1, 0, 0, 4, 0, 5, 0, 2, 3, 0, 1},
                {5, 150, 1, 0, 0, 4, 1, 0, 4, 0, 0, 3, 0},
        });
        // skills {icon, price}
        kind(out, new String[][]{
                {"剑气", "向前放出剑气。"},
                {"旋风斩", "挥剑横扫身边的敌人。"},
                {"剑气·改", "更远更强的剑气。"},
                {"旋风斩·改", "更猛烈的横扫。"},
        }, new int[][]{{6, 0}, {7, 0}, {8, 0}, {9, 0}});
        // the skill table {id, level number (negative at the last), upgraded id, mana, damage,
        // range, points that upgrade it}
        rows(out, new int[][]{{0, 1, 2, 10, 15, 80, 2}, {1, 11, 3, 15, 25, 48, 2}, {2, -1, 2, 8, 30, 100, 99}, {3, -11, 3, 12, 45, 64, 99}});
        // inlay chances by the level reached
        shorts(out, new int[]{100, 100, 90, 85, 80, 75, 65, 60, 50, 40, 30});
        // the shop's stock, kind and id
        shorts(out, new int[]{1, 1, 1, 0, 1, 3, 0, 0, 0, 1});
        out.close();
    }

    static void res() throws IOException {
        DataOutputStream out = out("res");
        rows(out, new int[][]{
                {100, 50, 10, 2, 5, 100, 20, 10, 3, 1, 50},
                {500, 1, 3, 0, 0, 1},
                {1, 1, 3, 1, 0, 3, 1, 7, 1, 1, 8, 1, 0, 0, 3, 0, 1, 3},
        });
        out.close();
    }

    static void helpAbout() throws IOException {
        DataOutputStream out = out("help_about");
        String[] help = {"方向键左右：移动", "方向键上：跳跃", "方向键下：蹲下", "5键：攻击"};
        String[] about = {"版本号:V1.0.0"};
        out.writeInt(help.length);
        for (int i = 0; i < help.length; i++) {
            out.writeUTF(help[i]);
        }
        out.writeInt(about.length);
        for (int i = 0; i < about.length; i++) {
            out.writeUTF(about[i]);
        }
        out.close();
    }
}
