/*
 * Stand-in for the calculator: the JNI library TIEmulator behind com.ti.eps.emu.TIEmulator73 and TIEmulator84.
 * It is plain, not a TI-73, and computes nothing: every key it gets is written to a text screen that a tiny
 * built-in font draws on the 96x64 LCD, every file sent to it is kept as a variable, and its state files are
 * its own format. Each TIEmulator object has its emulator (in m_pEmu); one mutex guards every call.
 * PushKeyDown answers false: the licence is not valid.
 */
#include <jni.h>
#include <ctype.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define COLS 24		/* characters of 4x6 pixels: 24 a row, 10 rows, 2 pixels above */
#define ROWS 10
#define LCD_LEN 768	/* 96x64, 12 bytes a row, leftmost pixel in the top bit, bit 1 = white */
#define TAP_MS 500	/* a key held shorter than this is a tap */
#define CHUNK 4096	/* file transfers go in chunks, for the progress */
#define MAGIC "TISTATE1"

struct screen {
	unsigned char text[ROWS][COLS];	/* 0 = empty; bit 7 = typed in 2nd or Alpha mode, drawn inverted */
	int row, col, second, alpha;
};

struct var {
	char *name, *type;
	unsigned char *data;
	long size;
};

struct action {
	char **keys;
	int nkeys;
	unsigned char lcd[LCD_LEN];
};

struct emu {
	struct screen scr, snapshot;
	int running, changed, progress;
	long long downAt;
	struct var *vars;
	int nvars;
	struct action *actions;
	int nactions;
	jobject stream;
};

static pthread_mutex_t mutex = PTHREAD_MUTEX_INITIALIZER;

/* One body for both classes: the TIEmulator84 symbol is an alias of the TIEmulator73 one. */
#define NATIVE(ret, name, ...) \
	JNIEXPORT ret JNICALL Java_com_ti_eps_emu_TIEmulator84_##name(JNIEnv *env, jobject self, ##__VA_ARGS__) \
		__attribute__((alias("Java_com_ti_eps_emu_TIEmulator73_" #name))); \
	JNIEXPORT ret JNICALL Java_com_ti_eps_emu_TIEmulator73_##name(JNIEnv *env, jobject self, ##__VA_ARGS__)

static jfieldID field(JNIEnv *env, jobject self)
{
	return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "m_pEmu", "J");
}

static struct emu *get(JNIEnv *env, jobject self)
{
	return (struct emu *)(intptr_t)(*env)->GetLongField(env, self, field(env, self));
}

static void throw(JNIEnv *env, const char *cls, const char *msg)
{
	(*env)->ThrowNew(env, (*env)->FindClass(env, cls), msg);
}

static long long now_ms(void)
{
	struct timespec t;
	clock_gettime(CLOCK_MONOTONIC, &t);
	return t.tv_sec * 1000LL + t.tv_nsec / 1000000;
}

/* ---- keys and screen ---- */

static const struct { const char *name; char c; } ops[] = {
	{ "Add", '+' }, { "Subtract", '-' }, { "Multiply", '*' }, { "Divide", '/' }, { "Caret", '^' },
	{ "Decimal", '.' }, { "Comma", ',' }, { "LeftParen", '(' }, { "RightParen", ')' }, { "Percent", '%' },
	{ "Negative", '~' }
};

/* 3x5 glyphs, one octal digit a row from the top, the high bit of a digit leftmost; '~' is the raised minus */
static const char glyph_chars[] = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ+-*/^.,()%~";
static const unsigned short glyphs[] = {
	075557, 026227, 071747, 071317, 055711, 074717, 074757, 071122, 075757, 075717,
	025755, 065656, 034443, 065556, 074647, 074644, 034553, 055755, 072227, 011152, 055655, 044447, 057755,
	065555, 025552, 065644, 025563, 065655, 034216, 072222, 055557, 055552, 055775, 055255, 055222, 071247,
	002720, 000700, 005250, 011244, 025000, 000002, 000024, 012221, 042224, 051245, 003000
};

static void newline(struct screen *s)
{
	s->col = 0;
	if (++s->row == ROWS) {
		memmove(s->text[0], s->text[1], (ROWS - 1) * COLS);
		memset(s->text[ROWS - 1], 0, COLS);
		s->row = ROWS - 1;
	}
}

/* A key on the text screen: digits, letters and operators show their character, other keys the first letter
 * of their name; Enter starts a line, Clear clears, On only switches on, 2nd and Alpha hold until the next key. */
static void press(struct screen *s, const char *key)
{
	int mod = s->second || s->alpha;
	unsigned char c = toupper((unsigned char)key[0]);
	size_t i;

	if (!strcmp(key, "2nd") || !strcmp(key, "Alpha")) {
		if (key[0] == '2')
			s->second = 1;
		else
			s->alpha = 1;
		return;
	}
	s->second = s->alpha = 0;
	if (!strcmp(key, "Enter"))
		newline(s);
	else if (!strcmp(key, "Clear"))
		memset(s, 0, sizeof *s);
	else if (strcmp(key, "On")) {
		for (i = 0; i < sizeof ops / sizeof ops[0]; i++)
			if (!strcmp(key, ops[i].name))
				c = ops[i].c;
		if (s->col == COLS)
			newline(s);
		s->text[s->row][s->col++] = c | (mod ? 0x80 : 0);
	}
}

static void render(const struct screen *s, unsigned char *lcd)
{
	int r, c, x, y;

	memset(lcd, 0xFF, LCD_LEN);
	for (r = 0; r < ROWS; r++)
		for (c = 0; c < COLS; c++) {
			unsigned char ch = s->text[r][c];
			const char *p = (ch & 0x7F) ? strchr(glyph_chars, ch & 0x7F) : NULL;
			unsigned g = p ? glyphs[p - glyph_chars] : 0;

			for (y = 0; y < 6; y++)
				for (x = 0; x < 4; x++) {
					int on = x < 3 && y < 5 && ((g >> ((4 - y) * 3 + 2 - x)) & 1);
					int px = c * 4 + x, py = 2 + r * 6 + y;
					if (on != !!(ch & 0x80))
						lcd[py * 12 + px / 8] &= ~(0x80 >> (px & 7));
				}
		}
}

static void press_key(JNIEnv *env, struct emu *e, jstring name)
{
	const char *key = (*env)->GetStringUTFChars(env, name, NULL);
	struct screen before = e->scr;

	press(&e->scr, key);
	e->changed = memcmp(&before, &e->scr, sizeof before) != 0;
	(*env)->ReleaseStringUTFChars(env, name, key);
}

/* ---- variables ---- */

/* extension letter (.73?) -> variable type, the first that DeviceFileInfo maps to that extension */
static const char *types[][2] = {
	{ "v", "AppVariable" }, { "k", "FlashApp" }, { "l", "List" }, { "m", "RealMatrix" }, { "n", "Real" },
	{ "c", "Constant" }, { "d", "ParametricGdb" }, { "r", "DiffEqRange" }, { "f", "Function" },
	{ "a", "GeometryFigure" }, { "x", "GeometryMacro" }, { "g", "Group" }, { "i", "Picture" },
	{ "p", "Program" }, { "s", "String" }, { "q", "FlashCertificate" }, { "w", "WindowRange" },
	{ "z", "UserZoomWin" }, { "t", "TableSetup" }, { "b", "BackupImage" }, { "u", "BaseCode" },
	{ "y", "Equation" }
};

/* The variable a PC file makes: name = base name, type from the extension; the type is NULL if none fits. */
static const char *var_of(const char *path, char *name, size_t len)
{
	const char *base = strrchr(path, '/') ? strrchr(path, '/') + 1 : path;
	const char *ext = strrchr(base, '.');
	size_t i, n = ext ? (size_t)(ext - base) : strlen(base);

	snprintf(name, len, "%.*s", (int)n, base);
	if (!ext || strlen(ext) != 4 || strncmp(ext, ".73", 3))
		return NULL;
	for (i = 0; i < sizeof types / sizeof types[0]; i++)
		if (types[i][0][0] == tolower((unsigned char)ext[3]))
			return types[i][1];
	return NULL;
}

static int find_var(struct emu *e, const char *name, const char *type)
{
	int i;

	for (i = 0; i < e->nvars; i++)
		if (!strcmp(e->vars[i].name, name) && !strcmp(e->vars[i].type, type))
			return i;
	return -1;
}

/* Keeps the variable (replacing one of the same name and type); takes the data. */
static void store_var(struct emu *e, const char *name, const char *type, unsigned char *data, long size)
{
	int i = find_var(e, name, type);

	if (i < 0) {
		e->vars = realloc(e->vars, (e->nvars + 1) * sizeof *e->vars);
		i = e->nvars++;
		e->vars[i].name = strdup(name);
		e->vars[i].type = strdup(type);
	} else
		free(e->vars[i].data);
	e->vars[i].data = data;
	e->vars[i].size = size;
}

static void free_vars(struct var *vars, int n)
{
	while (n-- > 0) {
		free(vars[n].name);
		free(vars[n].type);
		free(vars[n].data);
	}
	free(vars);
}

static void set_progress(struct emu *e, long done, long size)
{
	pthread_mutex_lock(&mutex);
	e->progress = size ? (int)(done * 100 / size) : 100;
	pthread_mutex_unlock(&mutex);
}

/* ---- state file: MAGIC, text, row, col, 2nd, Alpha, variable count, then name, type, size and bytes of each ---- */

static void put32(FILE *f, unsigned long v)
{
	int i;

	for (i = 0; i < 4; i++)
		fputc((v >> (8 * i)) & 0xFF, f);
}

static int get32(FILE *f, unsigned long *v)
{
	int i, c;

	for (*v = 0, i = 0; i < 4; i++) {
		if ((c = fgetc(f)) == EOF)
			return 0;
		*v |= (unsigned long)c << (8 * i);
	}
	return 1;
}

static void put_str(FILE *f, const char *s)
{
	fputc((int)strlen(s), f);
	fputs(s, f);
}

static char *get_str(FILE *f)
{
	int n = fgetc(f);
	char *s;

	if (n <= 0)
		return NULL;
	s = calloc(n + 1, 1);
	if (fread(s, 1, n, f) != (size_t)n) {
		free(s);
		return NULL;
	}
	return s;
}

static int read_state(FILE *f, struct screen *s, struct var **vars, int *nvars)
{
	char magic[sizeof MAGIC - 1];
	unsigned long n, i;

	if (fread(magic, 1, sizeof magic, f) != sizeof magic || memcmp(magic, MAGIC, sizeof magic)
			|| fread(s->text, 1, sizeof s->text, f) != sizeof s->text)
		return 0;
	s->row = fgetc(f);
	s->col = fgetc(f);
	s->second = fgetc(f);
	s->alpha = fgetc(f);
	if (s->row < 0 || s->row >= ROWS || s->col < 0 || s->col > COLS || s->second < 0 || s->alpha < 0
			|| !get32(f, &n))
		return 0;
	for (i = 0; i < n; i++) {
		struct var v = { get_str(f), NULL, NULL, 0 };
		unsigned long size;

		v.type = get_str(f);
		*vars = realloc(*vars, (*nvars + 1) * sizeof **vars);
		(*vars)[(*nvars)++] = v;
		if (!v.name || !v.type || !get32(f, &size))
			return 0;
		(*vars)[*nvars - 1].data = malloc(size ? size : 1);
		(*vars)[*nvars - 1].size = size;
		if (fread((*vars)[*nvars - 1].data, 1, size, f) != size)
			return 0;
	}
	return fgetc(f) == EOF;
}

/* ---- natives ---- */

NATIVE(void, CreateEmulator)
{
	struct emu *e = calloc(1, sizeof *e);

	(*env)->SetLongField(env, self, field(env, self), (jlong)(intptr_t)e);
}

NATIVE(void, DestroyEmulator)
{
	struct emu *e = get(env, self);
	int i, k;

	if (!e)
		return;
	pthread_mutex_lock(&mutex);
	(*env)->SetLongField(env, self, field(env, self), 0);
	free_vars(e->vars, e->nvars);
	for (i = 0; i < e->nactions; i++) {
		for (k = 0; k < e->actions[i].nkeys; k++)
			free(e->actions[i].keys[k]);
		free(e->actions[i].keys);
	}
	free(e->actions);
	if (e->stream)
		(*env)->DeleteGlobalRef(env, e->stream);
	free(e);
	pthread_mutex_unlock(&mutex);
}

NATIVE(void, GetScreenData, jbyteArray data)
{
	struct emu *e = get(env, self);
	unsigned char lcd[LCD_LEN];

	pthread_mutex_lock(&mutex);
	render(&e->scr, lcd);
	pthread_mutex_unlock(&mutex);
	(*env)->SetByteArrayRegion(env, data, 0, LCD_LEN, (jbyte *)lcd);
}

NATIVE(void, PressKey, jstring name, jboolean wait)
{
	struct emu *e = get(env, self);

	pthread_mutex_lock(&mutex);
	press_key(env, e, name);
	pthread_mutex_unlock(&mutex);
}

NATIVE(void, HoldKey, jstring name, jint ms)
{
	struct emu *e = get(env, self);
	struct timespec t = { ms / 1000, (ms % 1000) * 1000000L };

	nanosleep(&t, NULL);
	pthread_mutex_lock(&mutex);
	press_key(env, e, name);
	pthread_mutex_unlock(&mutex);
}

/* Puts the key down; what it answers is the licence status, and the stand-in's licence is never valid. */
NATIVE(jboolean, PushKeyDown, jstring name)
{
	struct emu *e = get(env, self);

	pthread_mutex_lock(&mutex);
	e->downAt = now_ms();
	pthread_mutex_unlock(&mutex);
	return JNI_FALSE;
}

/* Presses the key; answers 0 for a tap, else how long it was held down, in ms (HoldKey's unit). */
NATIVE(jint, ReleaseKey, jstring name, jboolean wait)
{
	struct emu *e = get(env, self);
	long long held;

	pthread_mutex_lock(&mutex);
	held = e->downAt ? now_ms() - e->downAt : 0;
	e->downAt = 0;
	press_key(env, e, name);
	pthread_mutex_unlock(&mutex);
	return held < TAP_MS ? 0 : (jint)held;
}

NATIVE(void, RestoreState, jstring jpath)
{
	struct emu *e = get(env, self);
	const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
	FILE *f = fopen(path, "rb");
	struct screen s;
	struct var *vars = NULL;
	int nvars = 0;

	if (f && read_state(f, &s, &vars, &nvars)) {
		pthread_mutex_lock(&mutex);
		free_vars(e->vars, e->nvars);
		e->vars = vars;
		e->nvars = nvars;
		e->scr = s;
		pthread_mutex_unlock(&mutex);
	} else {
		free_vars(vars, nvars);
		throw(env, "java/io/IOException", path);
	}
	if (f)
		fclose(f);
	(*env)->ReleaseStringUTFChars(env, jpath, path);
}

NATIVE(void, SaveCalculatorState, jstring jpath)
{
	struct emu *e = get(env, self);
	const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
	FILE *f = fopen(path, "wb");
	int i;

	if (f) {
		pthread_mutex_lock(&mutex);
		fwrite(MAGIC, 1, sizeof MAGIC - 1, f);
		fwrite(e->scr.text, 1, sizeof e->scr.text, f);
		fputc(e->scr.row, f);
		fputc(e->scr.col, f);
		fputc(e->scr.second, f);
		fputc(e->scr.alpha, f);
		put32(f, e->nvars);
		for (i = 0; i < e->nvars; i++) {
			put_str(f, e->vars[i].name);
			put_str(f, e->vars[i].type);
			put32(f, e->vars[i].size);
			fwrite(e->vars[i].data, 1, e->vars[i].size, f);
		}
		pthread_mutex_unlock(&mutex);
	}
	if (!f || ferror(f) | fclose(f))
		throw(env, "java/io/IOException", path);
	(*env)->ReleaseStringUTFChars(env, jpath, path);
}

NATIVE(void, Pause)
{
	struct emu *e = get(env, self);

	pthread_mutex_lock(&mutex);
	e->running = 0;
	pthread_mutex_unlock(&mutex);
}

NATIVE(void, Continue)
{
	struct emu *e = get(env, self);

	pthread_mutex_lock(&mutex);
	e->running = 1;
	pthread_mutex_unlock(&mutex);
}

NATIVE(jboolean, IsCalcRunning)
{
	struct emu *e = get(env, self);
	int running;

	pthread_mutex_lock(&mutex);
	running = e->running;
	pthread_mutex_unlock(&mutex);
	return running ? JNI_TRUE : JNI_FALSE;
}

NATIVE(void, GoHome)
{
	struct emu *e = get(env, self);

	pthread_mutex_lock(&mutex);
	memset(&e->scr, 0, sizeof e->scr);
	pthread_mutex_unlock(&mutex);
}

NATIVE(jboolean, in2ndMode)
{
	struct emu *e = get(env, self);
	int second;

	pthread_mutex_lock(&mutex);
	second = e->scr.second;
	pthread_mutex_unlock(&mutex);
	return second ? JNI_TRUE : JNI_FALSE;
}

NATIVE(jboolean, inAlphaMode)
{
	struct emu *e = get(env, self);
	int alpha;

	pthread_mutex_lock(&mutex);
	alpha = e->scr.alpha;
	pthread_mutex_unlock(&mutex);
	return alpha ? JNI_TRUE : JNI_FALSE;
}

/* Ans: the stand-in computes nothing, so it is the last line entered (the line above the cursor), or null. */
NATIVE(jobject, getAns)
{
	struct emu *e = get(env, self);
	char line[COLS + 1] = "";
	int i;

	pthread_mutex_lock(&mutex);
	for (i = 0; e->scr.row > 0 && i < COLS && e->scr.text[e->scr.row - 1][i]; i++)
		line[i] = e->scr.text[e->scr.row - 1][i] & 0x7F;
	pthread_mutex_unlock(&mutex);
	return i ? (*env)->NewStringUTF(env, line) : NULL;
}

/* The stand-in emulates no clock: 0, "no sample". */
NATIVE(jfloat, getEmulatedClockSpeed)
{
	return 0;
}

NATIVE(jint, getSpeedThrottleInterval)
{
	return 0;
}

NATIVE(jboolean, shouldLastKeyTriggerNonPersistentAction)
{
	struct emu *e = get(env, self);
	int changed;

	pthread_mutex_lock(&mutex);
	changed = e->changed;
	pthread_mutex_unlock(&mutex);
	return changed ? JNI_TRUE : JNI_FALSE;
}

NATIVE(void, SendFile, jstring jpath)
{
	struct emu *e = get(env, self);
	const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
	char name[256];
	const char *type = var_of(path, name, sizeof name);
	FILE *f = type ? fopen(path, "rb") : NULL;
	unsigned char *data = NULL;
	long size = 0, done = 0;

	set_progress(e, 0, 1);
	if (f && !fseek(f, 0, SEEK_END) && (size = ftell(f)) >= 0 && !fseek(f, 0, SEEK_SET)) {
		data = malloc(size ? size : 1);
		while (done < size && !ferror(f) && !feof(f)) {
			done += fread(data + done, 1, size - done < CHUNK ? size - done : CHUNK, f);
			set_progress(e, done, size);
		}
	}
	if (!type)
		throw(env, "java/lang/RuntimeException", "LoadFileType");
	else if (!data)
		throw(env, "java/lang/RuntimeException", "FileNotFoundII");
	else if (done < size)
		throw(env, "java/lang/RuntimeException", "LoadFile");
	else {
		pthread_mutex_lock(&mutex);
		store_var(e, name, type, data, size);
		pthread_mutex_unlock(&mutex);
		data = NULL;
	}
	free(data);
	if (f)
		fclose(f);
	(*env)->ReleaseStringUTFChars(env, jpath, path);
}

NATIVE(jint, GetFileTransferProgress, jboolean wait)
{
	struct emu *e = get(env, self);
	int progress;

	pthread_mutex_lock(&mutex);
	progress = e->progress;
	pthread_mutex_unlock(&mutex);
	return progress;
}

/* The callers pass (variable name, variable type, destination path). */
NATIVE(void, getFile, jstring jname, jstring jtype, jstring jdest)
{
	struct emu *e = get(env, self);
	const char *name = (*env)->GetStringUTFChars(env, jname, NULL);
	const char *type = (*env)->GetStringUTFChars(env, jtype, NULL);
	const char *dest = (*env)->GetStringUTFChars(env, jdest, NULL);
	unsigned char *data = NULL;
	long size = 0, done = 0;
	FILE *f;
	int i;

	pthread_mutex_lock(&mutex);
	e->progress = 0;
	if ((i = find_var(e, name, type)) >= 0) {
		size = e->vars[i].size;
		data = malloc(size ? size : 1);
		memcpy(data, e->vars[i].data, size);
	}
	pthread_mutex_unlock(&mutex);
	if (!data)
		throw(env, "java/lang/RuntimeException", "FileNotFound");
	else if (!(f = fopen(dest, "wb")))
		throw(env, "java/lang/RuntimeException", "CantSaveToLocation");
	else {
		do {
			done += fwrite(data + done, 1, size - done < CHUNK ? size - done : CHUNK, f);
			set_progress(e, done, size);
		} while (done < size && !ferror(f));
		if (ferror(f) | fclose(f))
			throw(env, "java/lang/RuntimeException", "CantSaveToLocation");
	}
	free(data);
	(*env)->ReleaseStringUTFChars(env, jname, name);
	(*env)->ReleaseStringUTFChars(env, jtype, type);
	(*env)->ReleaseStringUTFChars(env, jdest, dest);
}

/* Whether the variable that the PC file would make is there already. */
NATIVE(jboolean, doesFileExist, jstring jpath)
{
	struct emu *e = get(env, self);
	const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
	char name[256];
	const char *type = var_of(path, name, sizeof name);
	int found;

	pthread_mutex_lock(&mutex);
	found = type && find_var(e, name, type) >= 0;
	pthread_mutex_unlock(&mutex);
	(*env)->ReleaseStringUTFChars(env, jpath, path);
	return found ? JNI_TRUE : JNI_FALSE;
}

/* One "name;type;size;RAM" a variable. */
NATIVE(jobjectArray, getDirectory)
{
	struct emu *e = get(env, self);
	jobjectArray dir;
	char entry[600];
	int i;

	pthread_mutex_lock(&mutex);
	dir = (*env)->NewObjectArray(env, e->nvars, (*env)->FindClass(env, "java/lang/String"), NULL);
	for (i = 0; i < e->nvars; i++) {
		jstring s;

		snprintf(entry, sizeof entry, "%s;%s;%ld;RAM", e->vars[i].name, e->vars[i].type, e->vars[i].size);
		s = (*env)->NewStringUTF(env, entry);
		(*env)->SetObjectArrayElement(env, dir, i, s);
		(*env)->DeleteLocalRef(env, s);
	}
	pthread_mutex_unlock(&mutex);
	return dir;
}

/* Remembers the link stream (null: none); the stand-in sends nothing over it. */
NATIVE(void, ConnectToStream, jobject stream)
{
	struct emu *e = get(env, self);

	pthread_mutex_lock(&mutex);
	if (e->stream)
		(*env)->DeleteGlobalRef(env, e->stream);
	e->stream = stream ? (*env)->NewGlobalRef(env, stream) : NULL;
	pthread_mutex_unlock(&mutex);
}

/* Keeps the key list of an action; the stand-in has no screen types, so the screen index is not used. */
NATIVE(jlong, GetActionHandle, jobjectArray keys, jint screenIndex)
{
	struct emu *e = get(env, self);
	int i, n = (*env)->GetArrayLength(env, keys);
	struct action a = { calloc(n ? n : 1, sizeof(char *)), n, { 0 } };
	jlong h;

	memset(a.lcd, 0xFF, LCD_LEN);
	for (i = 0; i < n; i++) {
		jstring k = (*env)->GetObjectArrayElement(env, keys, i);
		const char *s = (*env)->GetStringUTFChars(env, k, NULL);
		a.keys[i] = strdup(s);
		(*env)->ReleaseStringUTFChars(env, k, s);
		(*env)->DeleteLocalRef(env, k);
	}
	pthread_mutex_lock(&mutex);
	e->actions = realloc(e->actions, (e->nactions + 1) * sizeof a);
	e->actions[e->nactions++] = a;
	h = e->nactions;
	pthread_mutex_unlock(&mutex);
	return h;
}

NATIVE(jboolean, PrepForNonPersistentActions)
{
	struct emu *e = get(env, self);

	pthread_mutex_lock(&mutex);
	e->snapshot = e->scr;
	pthread_mutex_unlock(&mutex);
	return JNI_TRUE;
}

/* Plays the action's keys on a copy of the snapshot; the live calculator is untouched. The stand-in shows
 * no cursor, so the flag (the pane passes its "turn cursor off" flag here) changes nothing. */
NATIVE(void, DoNonPersistentAction, jlong h, jboolean wait)
{
	struct emu *e = get(env, self);
	struct screen s;
	int i;

	pthread_mutex_lock(&mutex);
	if (h > 0 && h <= e->nactions) {
		s = e->snapshot;
		for (i = 0; i < e->actions[h - 1].nkeys; i++)
			press(&s, e->actions[h - 1].keys[i]);
		render(&s, e->actions[h - 1].lcd);
	}
	pthread_mutex_unlock(&mutex);
}

NATIVE(void, GetNonPersistentActionScreen, jlong h, jbyteArray data)
{
	struct emu *e = get(env, self);

	pthread_mutex_lock(&mutex);
	if (h > 0 && h <= e->nactions)
		(*env)->SetByteArrayRegion(env, data, 0, LCD_LEN, (jbyte *)e->actions[h - 1].lcd);
	pthread_mutex_unlock(&mutex);
}
