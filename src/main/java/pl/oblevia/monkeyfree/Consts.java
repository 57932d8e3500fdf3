/*
 * Builds fixed image-frame sequences when the class loads. Each sequence is a list of String
 * arrays, where one array names the image files stacked for one frame. It is paired with a list of
 * Integer durations, matched by index. The static initializers fill the lists in textual order, so
 * every list is complete before any code can read it. Four plain sequences are matched by four
 * smoke sequences, and three of those four also layer anima1_klatka5.png on their frames. All
 * fields are public, static and mutable, so every caller shares one copy.
 */
package pl.oblevia.monkeyfree;

import java.util.ArrayList;

public class Consts {
	
	/**
	 * Four flags: indexes 0 to 2 are true and index 3 is false.
	 */
	public static boolean[] withSmoke = new boolean[] { true, true, true,
		false };

	public static String[] smokeFrames = new String[] { "anima1_klatka6.png",
		"anima1_klatka7.png", "anima1_klatka8.png", "anima1_klatka9.png" };

	/**
	 * Each add to a frames list must be matched by exactly one add to its times list; otherwise
	 * index i no longer pairs a frame with its duration.
	 */
	public static ArrayList<String[]> frames1 = new ArrayList<String[]>();
	public static ArrayList<Integer> framesTimes1 = new ArrayList<Integer>();
	static {
		// Sequence 1 has four frames: a 3000 hold, a 100 frame that adds klatka2, another 3000
		// hold, then a 100 frame that adds klatka2 and klatka3, for a total of 6200.
		frames1.add(new String[] { "anima1_klatka1.jpg", "anima1_klatka4.png" });
		framesTimes1.add(3000);
		frames1.add(new String[] { "anima1_klatka1.jpg", "anima1_klatka4.png",
				"anima1_klatka2.png" });
		framesTimes1.add(100);
		frames1.add(new String[] { "anima1_klatka1.jpg", "anima1_klatka4.png" });
		framesTimes1.add(3000);
		frames1.add(new String[] { "anima1_klatka1.jpg", "anima1_klatka4.png",
				"anima1_klatka2.png", "anima1_klatka3.png" });
		framesTimes1.add(100);
	}

	public static ArrayList<String[]> frames2 = new ArrayList<String[]>();
	public static ArrayList<Integer> framesTimes2 = new ArrayList<Integer>();
	static {
		// Ten identical three-layer frames of 200 each, so sequence 2 shows one picture for a
		// total of 2000.
		for (int i = 0; i < 10; i++) {

			frames2.add(new String[] { "anima1_klatka1.jpg",
					"anima1_klatka4.png", "anima2_klatka1.png" });
			framesTimes2.add(200);
		}
	}

	public static ArrayList<String[]> frames3 = new ArrayList<String[]>();
	public static ArrayList<Integer> framesTimes3 = new ArrayList<Integer>();
	static {
		for (int i = 0; i < 2; i++) {
			frames3.add(new String[] { "anima1_klatka1.jpg",
					"anima3_klatka1.png" });
			framesTimes3.add(100);
		}
		// After two 100 frames, ten frames show anima3_klatka2.jpg as the only layer, with no
		// anima1_klatka1.jpg background under it, giving 12 entries.
		for (int i = 0; i < 10; i++) {
			frames3.add(new String[] { "anima3_klatka2.jpg" });
			framesTimes3.add(100);
		}
	}

	public static ArrayList<String[]> frames4 = new ArrayList<String[]>();
	public static ArrayList<Integer> framesTimes4 = new ArrayList<Integer>();
	static {
		// Each pass adds two frames that alternate anima4_klatka1 and anima4_klatka2, so 20 passes
		// give 40 entries of 100.
		for (int i = 0; i < 20; i++) {
			frames4.add(new String[] { "anima1_klatka1.jpg",
					"anima1_klatka4.png", "anima4_klatka1.png" });
			framesTimes4.add(100);
			frames4.add(new String[] { "anima1_klatka1.jpg",
					"anima1_klatka4.png", "anima4_klatka2.png" });
			framesTimes4.add(100);
		}
	}

	public static ArrayList<String[]> framesSmoke1 = new ArrayList<String[]>();
	public static ArrayList<Integer> framesSmokeTimes1 = new ArrayList<Integer>();
	static {

		// Two runs of 30 frames with klatka5 on top, each followed by one frame that also adds
		// klatka2 (or klatka2 plus klatka3), give 62 entries.
		for (int i = 0; i < 30; i++) {
			framesSmoke1.add(new String[] { "anima1_klatka1.jpg",
					"anima1_klatka4.png", "anima1_klatka5.png" });
			framesSmokeTimes1.add(100);
		}

		framesSmoke1.add(new String[] { "anima1_klatka1.jpg",
				"anima1_klatka4.png", "anima1_klatka2.png", "anima1_klatka5.png" });
		framesSmokeTimes1.add(100);
		
		for (int i = 0; i < 30; i++) {
			framesSmoke1.add(new String[] { "anima1_klatka1.jpg",
					"anima1_klatka4.png", "anima1_klatka5.png" });
			framesSmokeTimes1.add(100);
		}
		framesSmoke1.add(new String[] { "anima1_klatka1.jpg",
		"anima1_klatka4.png", "anima1_klatka2.png", "anima1_klatka3.png", "anima1_klatka5.png" });
		framesSmokeTimes1.add(100);

		
	}

	public static ArrayList<String[]> framesSmoke2 = new ArrayList<String[]>();
	public static ArrayList<Integer> framesSmokeTimes2 = new ArrayList<Integer>();
	static {
		for (int i = 0; i < 10; i++) {

			framesSmoke2.add(new String[] { "anima1_klatka1.jpg",
					"anima1_klatka4.png", "anima2_klatka1.png",
				"anima1_klatka5.png" });
			framesSmokeTimes2.add(100);

		}
	}

	public static ArrayList<String[]> framesSmoke3 = new ArrayList<String[]>();
	public static ArrayList<Integer> framesSmokeTimes3 = new ArrayList<Integer>();
	static {
		for (int i = 0; i < 2; i++) {
			framesSmoke3.add(new String[] { "anima1_klatka1.jpg",
					"anima3_klatka1.png", "anima1_klatka5.png" });
			framesSmokeTimes3.add(100);
		}
		for (int i = 0; i < 10; i++) {
			framesSmoke3.add(new String[] { "anima3_klatka2.jpg", "anima1_klatka5.png" });
			framesSmokeTimes3.add(100);
		}
	}

	public static ArrayList<String[]> framesSmoke4 = new ArrayList<String[]>();
	public static ArrayList<Integer> framesSmokeTimes4 = new ArrayList<Integer>();
	static {

		// One five-layer opening frame comes first, then 20 passes of two frames that start with
		// anima4_klatka2, the reverse of sequence 4, for 41 entries. None of these frames includes
		// anima1_klatka5.png.
		framesSmoke4.add(new String[] { "anima1_klatka1.jpg",
				"anima1_klatka4.png", "anima4_klatka1.png",
		"anima4_klatka3.png", "anima4_klatka4.png" });
		framesSmokeTimes4.add(100);

		for (int i = 0; i < 20; i++) {
			framesSmoke4.add(new String[] { "anima1_klatka1.jpg",
					"anima1_klatka4.png", "anima4_klatka2.png" });
			framesSmokeTimes4.add(100);

			
			framesSmoke4.add(new String[] { "anima1_klatka1.jpg",
					"anima1_klatka4.png", "anima4_klatka1.png" });
			framesSmokeTimes4.add(100);
		}
	}

}
