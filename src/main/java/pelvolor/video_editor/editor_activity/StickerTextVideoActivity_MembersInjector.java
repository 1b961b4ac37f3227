/*
 * A Dagger members injector that fills the activity's package-visible ffmpeg field from an FFmpeg
 * provider. injectMembers rejects a null activity, then calls the provider once for each
 * injection. injectFfmpeg does the same assignment without the null check.
 */
package pelvolor.video_editor.editor_activity;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class  StickerTextVideoActivity_MembersInjector implements MembersInjector<StickerTextVideoActivity> {
  private final Provider<FFmpeg> ffmpegProvider;

  public StickerTextVideoActivity_MembersInjector(Provider<FFmpeg> ffmpegProvider) {
    // The assert only runs when Java assertions are enabled; otherwise a null provider is stored
    // and fails on the first get.
    assert ffmpegProvider != null;
    this.ffmpegProvider = ffmpegProvider;
  }

  public static MembersInjector<StickerTextVideoActivity> create(
      Provider<FFmpeg> ffmpegProvider) {
    return new StickerTextVideoActivity_MembersInjector(ffmpegProvider);
  }

  @Override
  public void injectMembers(StickerTextVideoActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.ffmpeg = ffmpegProvider.get();
  }

  public static void injectFfmpeg(
      StickerTextVideoActivity instance, Provider<FFmpeg> ffmpegProvider) {
    instance.ffmpeg = ffmpegProvider.get();
  }
}
